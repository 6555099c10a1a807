/*
 * A ScrollView that scrolls itself to the bottom at a constant speed after about five idle
 * seconds. At construction it swaps ScrollView's private scroller, through reflection, for an
 * AutoScroller with a linear interpolator and a duration the view sets. The countdown is an RxJava
 * interval that is held in one Disposable. The countdown can be started, stopped, restarted on
 * each touch release and cancelled on each touch press. When the countdown completes, scrollToNext
 * sets the duration and starts the smooth scroll. onScrollChanged reports an exact landing on the
 * bottom to the optional ScrollBottomListener.
 */
package com.meltezo.novel.sdk.buseness.recommend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;
import android.widget.ScrollView;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class AutoScrollView extends ScrollView {

    public AutoScrollView(Context context) {
        super(context);
        initScroller();
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    /**
     * Writes the AutoScroller into ScrollView's private mScroller field, so ScrollView's own
     * smooth scrolling runs on it. If the reflection throws, the stack trace is printed and
     * ScrollView keeps its own scroller, while the scroller field still holds the AutoScroller.
     */
    private void initScroller() {
        scroller = new AutoScroller(getContext());
        try {
            Field scrollVField = ScrollView.class.getDeclaredField("mScroller");
            scrollVField.setAccessible(true);
            scrollVField.set(AutoScrollView.this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending countdown first, so at most one runs at a time. interval emits every
     * second on a new thread and take(5) completes after the fifth tick, about five seconds after
     * subscribing. Only onComplete acts; single ticks and errors are ignored.
     */
    private void startAutoScroll() {
        stopAutoScroll();
        Observable
                .interval(1L, TimeUnit.SECONDS, Schedulers.newThread())
                .take(5L)
                .compose(ViewClicks.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that stopAutoScroll, a touch press or setAutoScroll(false) can
                        // cancel the countdown before it completes.
                        disposable = d;
                    }
                    @Override
                    public void onNext(Long aLong) {}
                    @Override
                    public void onError(Throwable e) {}
                    @Override
                    public void onComplete() {
                        // Clears the finished subscription before the scroll starts, so the field
                        // no longer refers to it.
                        stopAutoScroll();
                        scrollToNext();
                    }
                });
    }

    /**
     * Calling it again does nothing, because the field is set to null after dispose.
     */
    private void stopAutoScroll() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void stop() {
        stopAutoScroll();
    }

    /**
     * true takes focus and starts the five-second countdown. false cancels the countdown, ends any
     * scroll animation already running and gives up focus.
     */
    public void setAutoScroll(boolean autoScroll) {
        if (autoScroll) {
            requestFocus();
            startAutoScroll();
        } else {
            stopAutoScroll();
            stopScroll();
            clearFocus();
        }
    }

    /**
     * Duration is 10 ms per remaining pixel, which keeps the speed constant: a 2000 px child in a
     * 1000 px viewport at scrollY 500 gives 5000 ms. This needs a child at index 0. The distance
     * asked for is the full child height, and ScrollView's smoothScrollBy clamps it at the bottom.
     */
    public void scrollToNext() {
        int h = getChildAt(0).getMeasuredHeight();
        int maxScrollY = h - (getHeight() - getPaddingTop() - getPaddingBottom());
        // If the child is no taller than the padded viewport, or scrollY is already past the
        // bottom, the max clamps the distance to 0 and the duration is 0 ms.
        int duration = Math.max(0, maxScrollY - getScrollY()) * 10;
        scroller.setDuration(duration);
        smoothScrollBy(0, h);
    }

    public void stopScroll() {
        // Ends the AutoScroller's animation before scrollBy(0, 0) is called on the view.
        scroller.abortAnimation();
        scrollBy(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The bottom counts as reached only when scrollY plus the padded viewport height equals
        // the child height exactly. With a 2000 px child, a 1000 px view and no padding, this
        // fires at scrollY 1000 and at no other position. It can fire again on any later scroll
        // change that lands there.
        if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
            //滑动到终点
            if (listener != null) {
                listener.onScrollBottom();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A press cancels the countdown and a release starts a fresh five-second one. Other
        // actions, ACTION_CANCEL among them, leave the countdown as it is. The event always goes
        // on to ScrollView's own handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The same instance that initScroller writes into ScrollView, so setDuration reaches the
     * scroll that smoothScrollBy starts.
     */
    private AutoScroller scroller;
    /**
     * Not null only while a countdown is subscribed and has not yet been cleared.
     */
    private Disposable disposable;
    private ScrollBottomListener listener;

    public void setScrollBottomListener(ScrollBottomListener listener) {
        this.listener = listener;
    }

    public interface ScrollBottomListener {
        void onScrollBottom();
    }

    /**
     * An OverScroller whose interpolator is replaced, through reflection, with a
     * LinearInterpolator, so the speed stays even over the whole scroll. The four-argument
     * startScroll is sent on to the five-argument one with the stored duration.
     */
    class AutoScroller extends OverScroller {
        /**
         * Duration in milliseconds. It stays 100000 until setDuration is called.
         */
        private int duration = 100000;

        public AutoScroller(Context context) {
            super(context);
            try {
                Field mScrollInterpolatorF = OverScroller.class.getDeclaredField("mInterpolator");
                mScrollInterpolatorF.setAccessible(true);
                mScrollInterpolatorF.set(AutoScroller.this, new LinearInterpolator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
