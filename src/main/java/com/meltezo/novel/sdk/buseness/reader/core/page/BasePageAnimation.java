/*
 * Shared state and helpers for a page-turn animation: screen and page size, the down, current and
 * previous touch points, two page bitmaps, a linearly paced Scroller and a PageTurnListener that
 * receives turn events. Subclasses build touch handling, per-frame scrolling, drawing and stopping
 * on top of this state. release recycles the bitmaps and drops the view and scroller, so no method
 * that uses them may run after it.
 */
package com.meltezo.novel.sdk.buseness.reader.core.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.meltezo.novel.sdk.utils.ContextHolder;

public abstract class BasePageAnimation {

    protected PageDirection direction = PageDirection.NONE;
    /*
    是否正在执行动画
     */
    protected boolean isAnimating = false;
    /* 屏幕宽高 */
    protected int screenWidth, screenHeight;
    /* 页面宽高 */
    protected int pageWidth, pageHeight;
    /* 按下时的触点位置 */
    protected float downX, downY;
    /* 触摸坐标 */
    protected float curX, curY;
    /* 上一次触点坐标 */
    protected float prevX, prevY;
    /* 左右页的 Bitmap*/
    protected Bitmap nextBitmap, prevBitmap;
    /* 绘图页面Margin */
    protected int marginX, marginY;
    /* 动画监听器 */
    protected PageTurnListener listener;
    /* 滚动动画 */
    public Scroller scroller;
    /* 视图 */
    protected View view;
    /* 滚动阈值 */
    protected final int touchSlop;

    /**
     * 初始化参数
     *
     * @param screenWidth  屏幕宽度
     * @param screenHeight 屏幕高度
     * @param marginWidth  页面的水平margin
     * @param marginHeight 页面的垂直margin
     */
    public BasePageAnimation(int screenWidth, int screenHeight, int marginWidth, int marginHeight, View view, PageTurnListener listener) {
        // 获取参数
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Touch slop is the platform's scaled distance a finger must travel before a gesture
        // counts as a drag. It is read once here and stays fixed for this object's life.
        touchSlop = ViewConfiguration.get(ContextHolder.getContext()).getScaledTouchSlop();
        marginX = marginWidth;
        marginY = marginHeight;
        this.view = view;
        // The page area is the screen minus a margin on each side; width 1080 with marginX 20
        // gives pageWidth 1040.
        pageWidth = this.screenWidth - marginX * 2;
        pageHeight = this.screenHeight - marginY * 2;
        this.listener = listener;
        // 初始化滚动器
        scroller = new Scroller(ContextHolder.getContext(), new LinearInterpolator());
    }

    /*启动动画*/
    public void startAnimation() {
        // This only sets the flag. The early return skips setting it again but does not stop an
        // overriding subclass from going on to start its scroll.
        if (isAnimating) return;
        isAnimating = true;
    }

    /**
     * 设置起点
     */
    public void setStartPoint(float x, float y) {
        downX = x;
        downY = y;
        // 改变上一个触点坐标为 down 事件的坐标
        prevX = downX;
        prevY = downY;
    }

    /**
     * 设置 Bitmap 数据
     */
    public void setBitmaps(Bitmap curBitmap, Bitmap nextBitmap) {
        // The first argument is stored as prevBitmap and the second as nextBitmap.
        this.nextBitmap = nextBitmap;
        this.prevBitmap = curBitmap;
    }

    /**
     * 设置翻页的方向
     */
    public void setDirection(PageDirection direction) {
        this.direction = direction;
    }

    /*触屏事件处理*/
    public abstract boolean onTouchEvent(MotionEvent event);

    /*处理滚动*/
    public abstract void computeScroll();

    /**
     * 更新触点坐标
     */
    public void updateTouchPoint(float x, float y) {
        // The old current point becomes the previous one before the new point is stored, so prev
        // trails cur by exactly one update.
        prevX = curX;
        prevY = curY;
        curX = x;
        curY = y;
    }

    /*绘制动画*/
    public abstract void draw(Canvas canvas);

    /*停止动画*/
    public abstract void stopAnimation();

    /**
     * 释放 Bitmap 占有的内存
     */
    public void release() {
        // Each bitmap is recycled and nulled only if it is set, so a second release recycles
        // nothing.
        if (nextBitmap != null) {
            nextBitmap.recycle();
            nextBitmap = null;
        }
        if (prevBitmap != null) {
            prevBitmap.recycle();
            prevBitmap = null;
        }
        view = null;
        scroller = null;
    }

    /*翻页监听*/
    public interface PageTurnListener {
        /*是否有下一页*/
        boolean hasNextPage();

        /*转上一页*/
        void onTurnToPrev();

        /*取消翻页*/
        void onCancelTurn();

        /*转下一页*/
        void onTurnToNext();

        /*是否有上一页*/
        boolean hasPrevPage();

        /*动画结束*/
        void onAnimationEnd();
    }

    /**
     * 翻页的枚举
     */
    public enum PageDirection {
        /*无方向*/
        NONE(true),
        /*下一页*/
        NEXT(true),
        /*上一页*/
        PRE(true),
        /**
         * UP and DOWN carry horizontal false, while NONE, NEXT and PRE are horizontal.
         */
        UP(false),
        DOWN(false);
        /*是否横向翻页*/
        public final boolean horizontal;

        /*构造器*/
        PageDirection(boolean isHorizontal) {
            this.horizontal = isHorizontal;
        }
    }

}
