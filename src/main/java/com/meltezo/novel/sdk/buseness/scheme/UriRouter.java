/*
 * Turns novel: scheme links into screens. isNovelScheme tests the scheme, and route opens the
 * screen the host names, currently only book details.
 */
package com.meltezo.novel.sdk.buseness.scheme;

import android.net.Uri;

import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.utils.ContextHolder;

/**
 * Opens the screen a link in the app's own scheme names: novel://book?bookId=1.
 */
public class UriRouter {

    public static final String SCHEME = "novel";

    public static boolean isNovelScheme(Uri uri) {
        return uri != null && SCHEME.equals(uri.getScheme());
    }

    /**
     * @return true when the link named a screen and it was opened
     */
    public static boolean route(Uri uri) {
        // Starts the screen from the application context held by ContextHolder, not from a calling
        // activity.
        android.content.Context context = ContextHolder.getContext();
        String host = uri.getHost();
        if ("book".equals(host)) {
            long bookId;
            try {
                bookId = Long.parseLong(uri.getQueryParameter("bookId"));
            } catch (NumberFormatException e) {
                return false;
            }
            // Passes "scheme" as the entry source with the parsed id.
            BookDetailActivity.start(context, "scheme", bookId);
        } else {
            // A null or unknown host is not handled, so the caller may treat the link another way.
            return false;
        }
        return true;
    }
}
