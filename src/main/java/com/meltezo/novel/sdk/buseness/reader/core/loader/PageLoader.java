/*
 * Contract for a page source: it pushes previous, current and next views to a PageCallback and, on
 * demand, reports and builds the neighbouring views.
 */
package com.meltezo.novel.sdk.buseness.reader.core.loader;

import android.view.View;

/**
 * 页面加载器
 */
public interface PageLoader {

    interface PageCallback {

        void onPagesReady(View prev, View current, View next);
    }

    void reload();

    void setViewSize(int width, int height);

    boolean hasNext();

    boolean hasPrev();

    View getNextView();

    View getPrevView();

    void setNightMode(boolean nightMode);

    void setFrom(String from);

    void release();

    void setChapterId(long chapterId);

    long getChapterId();

}
