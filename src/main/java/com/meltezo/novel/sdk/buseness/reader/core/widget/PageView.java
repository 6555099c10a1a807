/*
 * Reader page container that keeps a three-slot window of page views (previous, current, next),
 * fed by a PageLoader and animated by a PageView2 overlay. setPageLoaderType must run first, since
 * it creates both the loader and the overlay that most other methods use. The loader delivers
 * views through onPagesReady. Only the view under the overlay is attached, at child index 0, while
 * bitmap snapshots of the previous and current pages go to the overlay. Touches are routed to the
 * overlay, the PageTurnListener callbacks shift the slots, and a tap in the middle third toggles
 * the menu.
 */
package com.meltezo.novel.sdk.buseness.reader.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.reader.core.loader.LocalTxtPageLoader;
import com.meltezo.novel.sdk.buseness.reader.core.loader.PageLoader;
import com.meltezo.novel.sdk.buseness.reader.core.loader.PageLoader2;
import com.meltezo.novel.sdk.buseness.reader.core.page.BasePageAnimation;
import com.meltezo.novel.sdk.buseness.reader.core.prefs.ReaderPrefs;
import com.meltezo.novel.sdk.buseness.reader.core.util.BatteryTime;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.utils.log.Logger;

public class PageView extends FrameLayout implements BasePageAnimation.PageTurnListener, PageLoader.PageCallback {

    /**
     * Daytime texture decoded in setup. It is drawn only for one specific background color and is
     * recycled in release.
     */
    private Bitmap background;
    private PageLoader pageLoader;

    /**
     * Animation overlay, kept above the page at child index 0. It is made visible on touch down or
     * a turn, and hidden when the animation ends or a center tap toggles the menu.
     */
    private PageView2 pageAnim;

    // 当前View
    private View[] pageViews = new View[3];
    // 当前View的归档图片
    private Bitmap[] pageBitmaps = new Bitmap[2];

    /**
     * When false, every event except ACTION_DOWN is swallowed before it reaches the overlay.
     */
    private boolean touchEnabled = true;
    private int downX = 0;
    private int downY = 0;
    /**
     * Set once a move exceeds touchSlop; until then the gesture counts as a tap.
     */
    private boolean moved = false;
    // 手指移动的最小距离
    private int touchSlop;
    // 需要等待动画结束再做翻页
    boolean pendingNext;

    // 记录是否动态显示Menu
    private boolean menuShown;
    /**
     * Whole-screen size from ScreenUtils rather than this view's size; it is used only to build
     * centerRect.
     */
    private int screenHeight, screenWidth;
    // 当亮模块中间的点击区域，展示和隐藏Menu
    private RectF centerRect = null;

    private ActionListener actionListener;

    private boolean nightMode;
    /**
     * Active page background, replaced in setup and applyTheme by either the fixed night color or
     * the stored color.
     */
    private int bgColor = 0xFFFFFFFF;
    // 小说来源
    private String from;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; enabling it lets onDraw paint the page background.
        setWillNotDraw(false);
        setup();

    }

    /**
     * Renders a page into a bitmap the size of this view, so this view must already have a
     * non-zero size. A missing view yields a bitmap with only the background. A view that has no
     * size yet is measured first so that draw has bounds.
     */
    private Bitmap snapshot(View view) {
        if (EmptyUtils.isEmpty(view)) {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            drawBackground(canvas);
            return bitmap;
        }

        if (view.getHeight() <= 0 || view.getWidth() <= 0) {
            measureView(view, getWidth(), getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas);

        canvas.translate(-getScrollX(), -getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    private void drawBackground(Canvas canvas) {
        if (null == canvas) return;
        // The texture is used only when the color equals exactly this constant and the bitmap is
        // still usable; otherwise the canvas gets a flat fill.
        if (bgColor == 0xFFF3F1E3 && background != null && !background.isRecycled()) {
            RectF dest = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(background, null, dest, null);
        } else {
            canvas.drawColor(bgColor);
        }
    }

    /**
     * Forces a layout outside the normal pass: exact width, height up to the given bound, then
     * layout at the measured size.
     */
    private void measureView(View view, int width, int height) {
        view.layout(0, 0, width, height);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private void setup() {
        screenHeight = ScreenUtils.getScreenHeight();
        screenWidth = ScreenUtils.getScreenWidth();

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        if (ReaderPrefs.getInstance().isNightMode()) {
            bgColor = 0xFF121317;
            nightMode = true;
        } else {
            bgColor = ReaderPrefs.getInstance().getBgColor();
            nightMode = false;
        }
        setBackgroundColor(bgColor);

        // Middle third of the screen width over the full height, for example 360 to 720 on a
        // screen 1080 pixels wide.
        if (centerRect == null) {
            centerRect = new RectF(screenWidth / 3, 0,
                    screenWidth * 2 / 3, screenHeight);
        }

        // for day
        background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_reader_default);
    }


    /**
     * Looks up the battery bar and the clock anywhere in this view's hierarchy, so they can live
     * inside page views; missing views are skipped.
     */
    private void refreshStatus() {
        ProgressBar batteryProgress = findViewById(R.id.battery_progress);
        if (batteryProgress != null) batteryProgress.setProgress(BatteryTime.getInstance().getBatteryLevel());
        TextView timeView = findViewById(R.id.tv_time);
        if (timeView != null) timeView.setText(BatteryTime.getInstance().getCurrentTime());
    }

    @Override
    public void onPagesReady(View prev, View current, View next) {
        // Rebuilds the children in a fixed order: the overlay first, then the current page
        // inserted at index 0 so it draws beneath the overlay.
        removeAllViews();
        addView(pageAnim);
        pageAnim.setVisibility(GONE);

        pageViews[0] = prev;
        pageViews[1] = current;
        pageViews[2] = next;

        addView(pageViews[1], 0);

        // The overlay receives images of only the previous and current pages; the next page is
        // shown live at child 0.
        pageBitmaps[0] = snapshot(pageViews[0]);
        pageBitmaps[1] = snapshot(pageViews[1]);

        pageAnim.setBitmaps(pageBitmaps[0], pageBitmaps[1]);

        if (actionListener != null) {
            actionListener.onPageLoaded();
        }
    }

    @Override
    public boolean hasPrevPage() {
        Logger.log("Jty", "hasPrev");
        dismissMenu();
        return pageLoader.hasPrev();
    }

    @Override
    public boolean hasNextPage() {
        Logger.log("Jty", "hasNext");
        boolean result = pageLoader.hasNext();
        // Swaps the live next page in at child 0 whenever one exists; onCancelTurn puts the
        // current page back.
        if (result) {
            removeViewAt(0);
            addView(pageViews[2], 0);
        }
        dismissMenu();
        return result;
    }

    @Override
    public void onCancelTurn() {
        Logger.log("Jty", "pageCancel");
        removeViewAt(0);
        addView(pageViews[1], 0);
    }

    /**
     * Shifts the window forward. Child 0 is left alone because hasNextPage already placed the next
     * view there.
     */
    @Override
    public void onTurnToNext() {
        Logger.log("Jty", "下一页");
        pageViews[0] = pageViews[1];
        pageViews[1] = pageViews[2];
        pageViews[2] = pageLoader.getNextView();
        refreshStatus();
    }

    /**
     * Shifts the window back, asks the loader for a new previous view and attaches the new current
     * page.
     */
    @Override
    public void onTurnToPrev() {
        Logger.log("Jty", "上一页");
        pageViews[2] = pageViews[1];
        pageViews[1] = pageViews[0];
        pageViews[0] = pageLoader.getPrevView();
        removeViewAt(0);
        addView(pageViews[1], 0);
        refreshStatus();
    }

    @Override
    public void onAnimationEnd() {
        Logger.log("Jty", "animFinish");
        pageAnim.setVisibility(View.GONE);
        // A turn started by turnToNext shifts the slots only here, after the animation. The shift
        // must come before the new snapshots so they show the updated previous and current pages.
        if (pendingNext) {
            pendingNext = false;
            onTurnToNext();
        }
        if (pageBitmaps[0] != null) pageBitmaps[0].recycle();
        if (pageBitmaps[1] != null) pageBitmaps[1].recycle();
        pageBitmaps[0] = snapshot(pageViews[0]);
        pageBitmaps[1] = snapshot(pageViews[1]);
        pageAnim.setBitmaps(pageBitmaps[0], pageBitmaps[1]);
    }


    /**
     * Frees the overlay, the loader and the bitmaps. Once background is null, drawBackground falls
     * back to the flat color.
     */
    public void release() {
        removeAllViews();
        if (pageAnim != null) pageAnim.releaseAnimation();
        if (pageLoader != null) pageLoader.release();
        for (View v : pageViews) {
            v = null;
        }
        for (Bitmap b : pageBitmaps) {
            if (b != null) b.recycle();
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
    }

    public PageLoader getPageLoader() {
        return pageLoader;
    }


    /**
     * Forward turn started from code; returns false without animating when the loader has no next
     * page.
     */
    public boolean turnToNext() {
        if (hasNextPage()) {
            pageAnim.setVisibility(View.VISIBLE);
            pageAnim.startAnimation(BasePageAnimation.PageDirection.NEXT);
            pendingNext = true;
            return true;
        }
        return false;
    }

    /**
     * Tells the loader only when the mode actually flips. It then takes new snapshots and
     * invalidates, so the new background shows in both the overlay and onDraw.
     */
    public void applyTheme() {
        if (ReaderPrefs.getInstance().isNightMode()) {
            bgColor = 0xFF121317;
            if (!nightMode) {
                pageLoader.setNightMode(true);
            }
            nightMode = true;
        } else {
            bgColor = ReaderPrefs.getInstance().getBgColor();
            if (nightMode) {
                pageLoader.setNightMode(false);
            }
            nightMode = false;
        }
        setBackgroundColor(bgColor);
        pageBitmaps[0] = snapshot(pageViews[0]);
        pageBitmaps[1] = snapshot(pageViews[1]);
        pageAnim.setBitmaps(pageBitmaps[0], pageBitmaps[1]);
        invalidate();
    }

    public void dismissMenu() {
        if (menuShown) {
            menuShown = false;
            if (actionListener != null) actionListener.onMenuToggled(false);
        }
    }

    public void cancelAnimation() {
        pageAnim.initAnimation();
    }

    public void reload() {
        pageLoader.reload();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        super.onDraw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageLoader != null) {
            pageLoader.setViewSize(w, h);
            measureView(pageAnim, w, h);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method always returns true so the whole gesture stays here. ACTION_DOWN is forwarded
        // even when the gesture turns out to be a tap.
        super.onTouchEvent(event);

        if (!touchEnabled) {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                this.moved = false;

                pageAnim.onTouchEvent(event);
                pageAnim.setVisibility(View.VISIBLE);

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves under touchSlop on both axes are not forwarded: with a slop of 24 px, a 10
                // px drift still counts as a tap.
                if (!moved) {
                    moved = Math.abs(downX - event.getX()) > touchSlop
                            || Math.abs(downY - event.getY()) > touchSlop;
                    if (moved) pageAnim.setVisibility(View.VISIBLE);
                }
                if (!moved) {
                    break;
                }
                pageAnim.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                // A tap inside centerRect toggles the menu and hides the overlay instead of
                // forwarding UP. Other actions, such as cancel, are ignored by this switch.
                if (!moved && centerRect.contains(x, y)) {
                    if (actionListener != null) {
                        menuShown = !menuShown;
                        actionListener.onMenuToggled(menuShown);
                    }
                    pageAnim.setVisibility(View.GONE);
                    break;
                }
                pageAnim.onTouchEvent(event);
                break;
        }

        return true;
    }


    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Null becomes empty, and an existing loader is updated. setPageLoaderType passes the stored
     * value to a new loader, so either call order works.
     */
    public void setFrom(String from) {
        this.from = null == from ? "" : from;
        if (pageLoader != null) {
            pageLoader.setFrom(this.from);
        }
    }

    /**
     * Type 1 selects LocalTxtPageLoader and any other value selects PageLoader2; both receive the
     * current size. The overlay is created, attached and hidden here.
     */
    public void setPageLoaderType(int type) {
        if (type == 1) {
            pageLoader = new LocalTxtPageLoader(getContext(), getWidth(), getHeight(), this);
        } else {
            pageLoader = new PageLoader2(getContext(), getWidth(), getHeight(), this);
        }

        pageLoader.setFrom(from);

        pageAnim = new PageView2(getContext(), this);
        pageAnim.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(pageAnim);
        measureView(pageAnim, getWidth(), getHeight());
        pageAnim.setVisibility(GONE);
    }


    public interface ActionListener {

        void onPageLoaded();

        void onMenuToggled(boolean show);
    }


}
