/*
 * Draws a curl page turn. startAnimation starts the scroller that moves the touch point curX and
 * curY from the finger to the end position. Each frame, drawPage folds the turning bitmap along
 * the perpendicular bisector of its corner and the touch point. It draws the flat part, then the
 * mirrored and dimmed back over it. Touch state, direction, isRevert and scroller come from
 * TouchPageAnimation.
 */
package com.meltezo.novel.sdk.buseness.reader.core.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 仿真翻页：页角被拖到触点，页面沿折线翻起，折起部分以背面（镜像加灰）盖在页面上。
 * Like SlidePageAnimation, NEXT turns nextBitmap (the current page) away over the page beneath,
 * and PRE lays prevBitmap back down from the left edge.
 */
public class CoverPageAnimation extends TouchPageAnimation {

    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    /* 页背面：颜色压暗 */
    private final Paint backPaint = new Paint();

    public CoverPageAnimation(int screenWidth, int screenHeight, View view, PageTurnListener listener) {
        super(screenWidth, screenHeight, view, listener);
        // LightingColorFilter multiplies each RGB channel by the mul color and adds 0, so the back
        // is drawn darker than the page.
        backPaint.setColorFilter(new LightingColorFilter(0xFFCCCCCC, 0));
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // A tap starts the turn from the corner; a drag goes on from the finger.
        if (downX == curX && downY == curY) updateTouchPoint(direction == PageDirection.NEXT ? pageWidth : 0, getCornerY());
        int dx;
        if (direction == PageDirection.NEXT) {
            // A finished NEXT turn ends with the touch at -pageWidth, where the fold reaches x = 0
            // and nothing of the page stays flat. A reverted turn returns to the right edge. PRE
            // ends at pageWidth, where the page lies flat, or at 0 when reverted.
            dx = isRevert ? (int) (pageWidth - curX) : (int) (-pageWidth - curX);
        } else {
            dx = isRevert ? (int) -curX : (int) (pageWidth - curX);
        }
        int dy = (int) (getCornerY() - curY);
        // The duration scales with the distance: with pageWidth 1080 and curX 540, a NEXT turn has
        // dx = -1620 and lasts 400 * 1620 / 1080 = 600 ms. A tap on NEXT starts at pageWidth and
        // lasts 800 ms.
        scroller.startScroll((int) curX, (int) curY, dx, dy, 400 * Math.abs(dx) / pageWidth);
    }

    /* 被拖动的页角：从上半屏拖动时为右上角，否则为右下角 */
    private float getCornerY() {
        // PRE always uses the bottom corner.
        return direction == PageDirection.NEXT && downY < pageHeight / 2 ? 0 : pageHeight;
    }

    @Override
    public void drawPage(Canvas canvas) {
        Bitmap page = direction == PageDirection.NEXT ? nextBitmap : prevBitmap;
        float cornerX = pageWidth, cornerY = getCornerY();
        // 上一页从左边缘展开：折线跟随手指的横坐标
        float touchX = direction == PageDirection.NEXT ? curX : 2 * curX - pageWidth;
        // For PRE the touch stays level with the corner and touchX = 2 * curX - pageWidth, so the
        // fold is vertical at midX = curX. For example, curX = 0 leaves the page fully turned
        // away.
        float touchY = direction == PageDirection.NEXT ? curY : cornerY;
        float dx = touchX - cornerX, dy = touchY - cornerY;
        float len = (float) Math.hypot(dx, dy);
        // Touch at the corner means no fold yet; this also avoids dividing by a zero length below.
        if (len < 1) {
            canvas.drawBitmap(page, 0, 0, null);
            return;
        }
        // 折线是页角与触点连线的中垂线，平放的部分在触点一侧
        float midX = (cornerX + touchX) / 2, midY = (cornerY + touchY) / 2;
        // big = 2 * (pageWidth + pageHeight) is longer than any distance inside the page, so the
        // half-plane path covers the whole flat side.
        float nx = dx / len, ny = dy / len, big = 2 * (pageWidth + pageHeight);
        path.reset();
        // Two far points along the fold line, then the same two pushed further toward the touch
        // point, close the half-plane on the touch side.
        path.moveTo(midX - ny * big, midY + nx * big);
        path.lineTo(midX + ny * big, midY - nx * big);
        path.lineTo(midX + ny * big + nx * big, midY - nx * big + ny * big);
        path.lineTo(midX - ny * big + nx * big, midY + nx * big + ny * big);
        path.close();

        canvas.save();
        canvas.clipRect(0, 0, pageWidth, pageHeight);
        // The clip is set before concat, so it stays in screen space and also limits the mirrored
        // drawing below.
        canvas.clipPath(path);
        canvas.drawBitmap(page, 0, 0, null);
        // 翻起部分沿折线镜像
        float degrees = (float) Math.toDegrees(Math.atan2(ny, nx));
        matrix.setTranslate(-midX, -midY);
        // Rotating the fold normal onto the x axis, flipping x and rotating back reflects the page
        // across the fold line. The corner side then lands on the flat side.
        matrix.postRotate(-degrees);
        matrix.postScale(-1, 1);
        matrix.postRotate(degrees);
        matrix.postTranslate(midX, midY);
        canvas.concat(matrix);
        canvas.drawBitmap(page, 0, 0, backPaint);
        canvas.restore();
    }
}
