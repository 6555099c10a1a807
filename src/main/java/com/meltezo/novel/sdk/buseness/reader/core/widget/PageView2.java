/*
 * Draws page-turn animations between two page bitmaps. The view keeps the current and next
 * bitmaps, and each size change builds a slide or cover animation sized to the view, chosen from
 * the animation mode in ReaderPrefs. Touch events, framework scroll updates and drawing are passed
 * through to that animation, and startAnimation runs a turn from a bottom corner. After
 * releaseAnimation, startAnimation and abortAnimation need initAnimation to have built a new
 * animation first.
 */
package com.meltezo.novel.sdk.buseness.reader.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.meltezo.novel.sdk.buseness.reader.core.page.BasePageAnimation;
import com.meltezo.novel.sdk.buseness.reader.core.page.CoverPageAnimation;
import com.meltezo.novel.sdk.buseness.reader.core.page.SlidePageAnimation;
import com.meltezo.novel.sdk.buseness.reader.core.prefs.ReaderPrefs;

/**
 * 继承View，实现翻页动画。
 */
public class PageView2 extends View {

    protected Bitmap curBitmap;//当前页位图
    protected Bitmap nextBitmap;//下一页位图

    private BasePageAnimation pageAnimation;//翻页动画
    private BasePageAnimation.PageTurnListener listener;//触摸翻页监听
    private int viewWidth = 0;//View的宽
    private int viewHeight = 0;//View的高


    /**
     * 构造方法
     */
    public PageView2(Context context, @NonNull BasePageAnimation.PageTurnListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 设置页面动画效果
     */
    public void initAnimation() {
        //根据动画类型选择动画效果
        if (ReaderPrefs.getInstance().getAnimMode() != 1) {
            // Any mode other than 1 gives the slide animation; only mode 1 gives the cover
            // animation. The animation takes the view size at the moment it is built.
            pageAnimation = new SlidePageAnimation(viewWidth, viewHeight, this, listener);
        } else {
            pageAnimation = new CoverPageAnimation(viewWidth, viewHeight, this, listener);
        }
        if (curBitmap != null && nextBitmap != null) {
            // Replays bitmaps that were set before this animation existed, so a rebuilt animation
            // starts with the pages already shown. This happens only when both bitmaps are
            // non-null.
            pageAnimation.setBitmaps(nextBitmap, curBitmap);
        }
    }

    /**
     * 设置下一页位图，当前页位图。
     */
    public void setBitmaps(Bitmap nextBitmap, Bitmap curBitmap) {
        // The bitmaps are kept here even when no animation exists yet, so initAnimation can pass
        // them on later.
        this.curBitmap = curBitmap;
        this.nextBitmap = nextBitmap;
        if (pageAnimation != null) {
            pageAnimation.setBitmaps(nextBitmap, curBitmap);
        }
    }

    /**
     * 开始翻页动画。
     */
    public void startAnimation(BasePageAnimation.PageDirection direction) {
        // Stops any turn in progress first. This dereferences pageAnimation, so initAnimation must
        // have run and releaseAnimation must not have cleared it.
        abortAnimation();

        //下一页从右下角开始翻页，否则从左下角开始
        int startX = direction == BasePageAnimation.PageDirection.NEXT ? viewWidth : 0;
        int startY = viewHeight;
        // For NEXT on a 1080x1920 view the drag starts at (1080, 1920), the bottom-right corner.
        // For any other direction it starts at (0, 1920).
        float touchX = startX;
        float touchY = startY;

        //设置滑动起始位置
        pageAnimation.setStartPoint(touchX, touchY);
        //设置触摸点拖拽位置
        pageAnimation.updateTouchPoint(touchX, touchY);
        //设置翻页方向
        pageAnimation.setDirection(direction);
        //开始动画
        pageAnimation.startAnimation();
        // postInvalidate schedules onDraw, which lets the animation paint its first frame.
        postInvalidate();
    }

    /**
     * 释放动画资源。
     */
    public void releaseAnimation() {
        if (pageAnimation != null) {
            pageAnimation.stopAnimation();
            pageAnimation.release();
            // Cleared so that computeScroll, onDraw and onTouchEvent skip the animation until
            // initAnimation builds a new one.
            pageAnimation = null;
        }
    }

    /**
     * 停止翻页动画。
     */
    public void abortAnimation() {
        pageAnimation.stopAnimation();
    }

    @Override
    public void computeScroll() {
        if (pageAnimation != null) {
            // The framework calls computeScroll while drawing, which lets the animation advance
            // its position each frame.
            pageAnimation.computeScroll();
        }
        super.computeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The animation paints nothing until both bitmaps have been set.
        if (pageAnimation != null && curBitmap != null && nextBitmap != null) {
            pageAnimation.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //View大小变化时，初始化动画效果
        this.viewWidth = w;
        this.viewHeight = h;

        // Rebuilds the animation so its dimensions match the new size, and hands it the stored
        // bitmaps again.
        initAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //事件分发给动画效果进行处理
        if (pageAnimation != null) {
            pageAnimation.onTouchEvent(event);
        }
        // The return value comes from View's own handling, not from the animation's.
        return super.onTouchEvent(event);
    }
}
