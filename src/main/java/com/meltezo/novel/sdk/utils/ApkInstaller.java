/*
 * Opens the platform's package installer on an apk file through an ACTION_VIEW intent started from
 * the application context. ContextHolder must be initialised before install is called.
 */
package com.meltezo.novel.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer for a downloaded apk. From Android 7 the file is shared through the
 * manifest's TTFileProvider, authority "<package>.TTFileProvider".
 */
public class ApkInstaller {

    private ApkInstaller() {
    }

    public static ApkInstaller getInstance() {
        return Holder.instance;
    }

    public void install(File apk) {
        Context context = ContextHolder.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the intent is started from the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".TTFileProvider", apk);
            // Lets the installer read the content uri without needing its own storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private static class Holder {
        private static final ApkInstaller instance = new ApkInstaller();
    }
}
