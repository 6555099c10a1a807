/*
 * Builds resource uris from ContextHolder's context.
 */
package com.meltezo.novel.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class ResourceUtils {

    /**
     * An android.resource:// uri of a resource of this app, which image loaders accept like a url.
     */
    public static Uri getResourceUri(int resId) {
        Context context = ContextHolder.getContext();
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(context.getResources().getResourceTypeName(resId))
                .appendPath(context.getResources().getResourceEntryName(resId))
                .build();
    }
}
