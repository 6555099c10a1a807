/*
 * Slide-style page turn in which the turning page moves sideways with the finger as a cropped
 * bitmap, with a 30-pixel gradient shadow at its moving edge. drawPage derives the visible width
 * from downX and curX. startAnimation computes the scroll distance that carries curX to the point
 * where the page is either fully gone or fully restored.
 */
package com.meltezo.novel.sdk.buseness.reader.core.page;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class SlidePageAnimation extends TouchPageAnimation {

    /* 绘制区域定义 */
    private Rect srcRect;
    private Rect dstRect;
    /* 阴影区域 */
    private GradientDrawable shadowDrawable;

    public SlidePageAnimation(int screenWidth, int screenHeight, View view, PageTurnListener listener) {
        // The margins are zero here, so pageWidth equals screenWidth.
        super(screenWidth, screenHeight, view, listener);
        srcRect = new Rect(0, 0, pageWidth,pageHeight);
        dstRect = new Rect(0, 0, pageWidth,pageHeight);
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {0x66000000,0x00000000});
        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        int dx = 0;
        switch (direction){
            case NEXT://翻下页
                //判断是否取消翻页
                if(isRevert){//还原
                    // Example: pageWidth 1080, downX 900 and curX 600 give 780, clamped to at most
                    // 1080. The revert then scrolls +300, bringing curX back to 900, where the
                    // page is whole again.
                    dx = (int) (pageWidth - downX + curX);
                    if(dx > pageWidth ){
                        dx = pageWidth;
                    }
                    dx = pageWidth - dx;
                }else{//翻页
                    // Same example: -(180 + 600) = -780 moves curX to -180. At that point
                    // pageWidth - downX + curX is 0 and nothing of the page is left visible.
                    dx = -(int) ((pageWidth - downX) + curX);
                }
                break;
            default:
                //判断是否取消翻页
                if(isRevert){
                    // For PRE, a revert sends curX to 0, where no part of prevBitmap is drawn. A
                    // turn sends it to pageWidth, where the whole page is drawn.
                    dx = -(int) (curX);
                }else{
                    dx = (int) (pageWidth - curX);
                }
                break;
        }
        // Duration scales with distance, giving 400 ms for a full page width. 780 of 1080 gives
        // 312000 / 1080 = 288 ms by integer division.
        int duration = 400 * Math.abs(dx) / pageWidth ;
        scroller.startScroll((int)curX, 0, dx, 0, duration);
    }

    public void drawShadow(int shadowLeft, Canvas canvas) {
        int left = shadowLeft;
        int right = shadowLeft + 30;
        shadowDrawable.setBounds(left, 0, right, (int)screenHeight);
        shadowDrawable.draw(canvas);
    }

    @Override
    public void drawPage(Canvas canvas) {
        int shadowStart = 0;
        switch ((direction)) {
            case NEXT:
                shadowStart = (int) (pageWidth - downX + curX);
                if (shadowStart > pageWidth) {
                    shadowStart = pageWidth;
                }
                // Only srcRect.left and dstRect.right change; the other edges keep their
                // constructor values. As a result, the right-hand slice of the bitmap, shadowStart
                // wide, is drawn flush against the screen's left edge.
                srcRect.left = pageWidth - shadowStart;
                dstRect.right = shadowStart;
                canvas.drawBitmap(nextBitmap, srcRect, dstRect, null);
                break;
            default:
                srcRect.left = (int) (pageWidth - curX);
                dstRect.right = (int) (curX);
                canvas.drawBitmap(prevBitmap, srcRect, dstRect, null);
                shadowStart = (int) curX;
                break;
        }
        //画阴影
        drawShadow(shadowStart, canvas);
    }
}
