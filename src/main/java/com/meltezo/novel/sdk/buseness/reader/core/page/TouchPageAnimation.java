/*
 * Turns raw touch events into a page turn. It tracks whether the finger has moved past touch slop
 * and picks NEXT or PRE from the first drag direction, or from which half of the screen was
 * tapped. It then asks the listener whether that page exists, and on release tells the listener to
 * turn or cancel before starting the scroll. computeScroll then feeds the Scroller position into
 * curX each frame and reports onAnimationEnd at its end, while draw paints through the subclass's
 * drawPage only while isAnimating is set.
 */
package com.meltezo.novel.sdk.buseness.reader.core.page;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchPageAnimation extends BasePageAnimation {

    /**
     * lastX and lastY at 0,0 mark that no drag move has been handled yet in this gesture;
     * ACTION_DOWN resets them to that state.
     */
    private int lastX = 0;
    private int lastY = 0;
    /* 是否正在拖拽 */
    private boolean isDragging = false;
    /* 是否取消翻页 */
    protected boolean isRevert = false;
    /* 是否下一页 */
    private boolean isTurnNext = false;
    /* 是否已经处于边界 */
    private boolean isEdgeReached = false;

    public TouchPageAnimation(int screenWidth, int screenHeight, int marginWidth, int marginHeight, View view, PageTurnListener listener) {
        super(screenWidth, screenHeight, marginWidth, marginHeight, view, listener);
    }

    public TouchPageAnimation(int screenWidth, int screenHeight, View view, PageTurnListener listener) {
        this(screenWidth, screenHeight, 0, 0, view, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取当前触点坐标
        int x = (int) event.getX();
        int y = (int) event.getY();
        // 更新触点
        updateTouchPoint(x, y);
        // 对触摸事件分类处理
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = 0;
                lastY = 0;
                isDragging = false;
                isEdgeReached = false;
                isTurnNext = false;
                // DOWN clears all per-gesture flags. stopAnimation then finishes any scroll still
                // running from the previous turn, and that reports onAnimationEnd.
                isAnimating = false;
                isRevert = false;
                // 设置起点坐标
                setStartPoint(x, y);
                // 停止滑动动画
                stopAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 判断是否达到拖拽距离
                if (!isDragging) {
                    // Once either axis moves past touch slop, the gesture stays a drag until the
                    // next DOWN.
                    isDragging = Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop;
                }
                if (isDragging) {
                    // 第一次拖动初始化相关数据
                    if (lastX == 0 && lastY == 0) {
                        // 判断左右滑动
                        if (x - downX > 0) {
                            isTurnNext = false;
                            boolean hasPrev = listener.hasPrevPage();
                            setDirection(PageDirection.PRE);
                            if (!hasPrev) {
                                isEdgeReached = true;
                                // Returning here skips the lastX update, so later moves enter this
                                // first-move branch again and ask the listener again. The view is
                                // not invalidated.
                                return true;
                            }
                        } else {
                            isTurnNext = true;
                            boolean hasNext = listener.hasNextPage();
                            setDirection(PageDirection.NEXT);
                            if (!hasNext) {
                                isEdgeReached = true;
                                return true;
                            }
                        }
                    } else {
                        // 判断切换动画
                        if (isTurnNext) {
                            // Only the latest move counts here. While turning forward, a move to
                            // the right sets revert, so releasing right after it cancels the turn.
                            isRevert = x - lastX > 0;
                        } else {
                            isRevert = x - lastX < 0;
                        }
                    }
                    lastX = x;
                    lastY = y;
                    isAnimating = true;
                    break;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // 未拖拽时按点击位置决定翻页方向
                if (!isDragging) {
                    // On a 1080-wide screen, a tap at x 539 turns back and a tap at 540 or more
                    // turns forward.
                    if (x < screenWidth / 2) {
                        isTurnNext = false;
                    } else {
                        isTurnNext = true;
                    }
                    if (isTurnNext) {
                        // 判断是否有下一页
                        boolean hasNext = listener.hasNextPage();
                        setDirection(PageDirection.NEXT);
                        if (!hasNext) {
                            return true;
                        }
                    } else {
                        // 判断是否有上一页
                        boolean hasPrev = listener.hasPrevPage();
                        setDirection(PageDirection.PRE);
                        if (!hasPrev) {
                            return true;
                        }
                    }
                }
                // At an edge, isRevert stays false because it is set only after lastX has been
                // recorded. An edge gesture therefore neither turns nor cancels.
                if (isRevert) {// 取消翻页
                    listener.onCancelTurn();
                } else if (!isEdgeReached) {
                    if (direction.equals(PageDirection.NEXT)){
                        listener.onTurnToNext();
                    }
                    else{
                        listener.onTurnToPrev();
                    }
                }
                // 当处于边界的时候
                if(!isEdgeReached) startAnimation();
                else return true;
                break;
            default:
                // Other actions, such as a cancel, are consumed without a redraw.
                return true;
        }
        view.invalidate();
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            //获取当前滚动的坐标点
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            //更新触点坐标
            updateTouchPoint(currX, currY);

            // The Scroller reports its final point on the step where it finishes, so this matches
            // once per scroll and hands control back to the listener.
            if (scroller.getFinalX() == currX && scroller.getFinalY() == currY) {
                isAnimating = false;
                listener.onAnimationEnd();
            }
            // postInvalidate asks for another frame, which keeps this loop going until the
            // Scroller finishes.
            view.postInvalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (isAnimating) {
            drawPage(canvas);
        }
    }

    /**
     * 真正的绘制动画的地方
     * @param canvas 画布
     */
    public abstract void drawPage(Canvas canvas);

    @Override
    public void stopAnimation() {
        // Only an unfinished scroll is cut short. curX jumps to the scroll's end, so the page
        // lands in its final place and onAnimationEnd is still reported.
        if (!scroller.isFinished()) {
            // 立即终止动画
            scroller.abortAnimation();
            // 设置当前不在执行动画中
            isAnimating = false;
            // 停止动画后，通知结束
            listener.onAnimationEnd();
            // 更新触点坐标
            updateTouchPoint(scroller.getFinalX(), scroller.getFinalY());
            // 重绘画布
            view.postInvalidate();
        }
    }
}
