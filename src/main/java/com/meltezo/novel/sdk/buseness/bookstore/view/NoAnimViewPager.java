/*
 * A ViewPager whose swipe paging can be switched off and whose single-argument setCurrentItem
 * never animates. While scrollable is false, both touch methods return false without reaching the
 * superclass, so swipes are ignored but code can still change pages.
 */
package com.meltezo.novel.sdk.buseness.bookstore.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoAnimViewPager extends ViewPager {
    public NoAnimViewPager(@NonNull Context context) {
        super(context);
    }

    public NoAnimViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to true, so the pager behaves like a normal ViewPager until setScrollable(false) is
     * called.
     */
    private boolean scrollable = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before the superclass sees the event, so no drag starts while paging is
        // disabled.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    /**
     * 切换页面时始终无动画
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item,false);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
