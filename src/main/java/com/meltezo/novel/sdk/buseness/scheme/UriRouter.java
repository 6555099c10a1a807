package com.meltezo.novel.sdk.buseness.scheme;

import android.net.Uri;

import com.meltezo.novel.sdk.buseness.book.activity.BookDetailActivity;
import com.meltezo.novel.sdk.buseness.bookstore.activity.RankActivity;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.buseness.search.activity.SearchActivity;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.common_business.web.WebUrls;
import com.meltezo.novel.welfare.activity.WelfareCenterLandingActivity;

/**
 * Opens the screen a link in the app's own scheme names: novel://book?bookId=1, novel://read?bookId=1,
 * novel://search, novel://rank, novel://web?url=...&title=..., novel://welfare.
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
        android.content.Context context = ContextHolder.getContext();
        String host = uri.getHost();
        if ("book".equals(host)) {
            BookDetailActivity.start(context, "scheme", Long.parseLong(uri.getQueryParameter("bookId")));
        } else if ("read".equals(host)) {
            ReaderActivity.start(context, "scheme", Long.parseLong(uri.getQueryParameter("bookId")));
        } else if ("search".equals(host)) {
            SearchActivity.start(context);
        } else if ("rank".equals(host)) {
            RankActivity.start(context);
        } else if ("web".equals(host)) {
            SimpleLandingActivity.start(context, uri.getQueryParameter("url"), uri.getQueryParameter("title"));
        } else if ("welfare".equals(host)) {
            WelfareCenterLandingActivity.start(context, WebUrls.getWelfareCenterUrl());
        } else {
            return false;
        }
        return true;
    }
}
