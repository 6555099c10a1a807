/*
 * Draws reading pages as a layout that keeps one live page view under a page-turn animation
 * widget, and turns page views into bitmaps for that widget to animate. The PageLoader is built on
 * the first size change and supplies views through setPages, getNextPageView and getPrevPageView.
 * During a turn, hasNext or hasPrev runs first, then nextPage, prevPage or cancelPage, and
 * onAnimFinish then redraws the bitmaps from the shifted three-slot pageViews window. Touches go
 * to the widget once a drag passes the touch slop, while a tap in the middle third toggles the
 * menu. The background is either a flat color or a default bitmap, chosen by bgColor.
 */
package com.meltezo.novel.reader.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltezo.commonutil.ObjectUtils;
import com.meltezo.commonutil.ScreenUtils;
import com.meltezo.commonutil.log.Logger;
import com.meltezo.novel.reader.core.anim.PageTurnController;
import com.meltezo.novel.reader.core.loader.PageLoader;
import com.meltezo.novel.reader.core.setting.ReadSettings;
import com.meltezo.novel.reader.core.status.StatusInfoProvider;
import com.douyue.novel.R;

import java.util.Arrays;

/**
 * <p>描述：自定义view</p>
 */
public class PageView extends FrameLayout implements
        PageTurnController.PageTurnListener,
        PageLoader.PageLoaderCallback {

    /**
     * Screen size is used only to build menuArea.
     */
    private int screenHeight;
    private int screenWidth;

    private boolean nightMode;

    private String from;

    // 默认背景色，此时绘制背景图
    private int bgColor = -790045;

    /**
     * onLoaderReady fires once a loader exists and a listener is set, whichever comes first;
     * onPagesSet follows each setPages; onMenuToggle carries the new menu state.
     */
    public interface ReadActionListener {

        void onLoaderReady();

        void onPagesSet();

        void onMenuToggle(boolean opened);
    }

    private Bitmap bgBitmap;

    private PageAnimWidget pageWidget;
    private PageLoader pageLoader;

    private RectF menuArea;

    // 页面bitmaps
    private Bitmap[] pageBitmaps = new Bitmap[2];

    // 页面布局
    private View[] pageViews = new View[3];

    /**
     * While false, only ACTION_DOWN is handled; all other events are swallowed.
     */
    private boolean touchable = true;

    private int downX = 0;
    private int downY = 0;
    /**
     * Pixel distance a finger must travel before a touch counts as a drag and is passed on to the
     * page widget.
     */
    private int touchSlop;
    private boolean moved = false;

    private ReadActionListener actionListener;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; without this the background would not be painted.
        setWillNotDraw(false);
        initConfig();
    }

    /**
     * 渲染view为bitamp
     */
    private Bitmap renderPage(View pageView) {
        // A null view still yields a full-size bitmap holding only the background, so the widget
        // always gets two bitmaps.
        if (ObjectUtils.isNull(pageView)) {
            // 没有页面时只绘制背景
            Bitmap b = Bitmap.createBitmap(getWidth(),
                    getHeight(), Bitmap.Config.ARGB_4444);
            drawBackground(new Canvas(b));
            return b;
        }
        // A view not yet laid out has zero size and would draw nothing, so it is measured first.
        if (pageView.getHeight() <= 0 || pageView.getWidth() <= 0) {
            measureView(pageView, getWidth(), getHeight());
        }
        Bitmap b = Bitmap.createBitmap(getWidth(),
                getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);
        drawBackground(canvas);
        // Shifting by the negative scroll offsets makes the snapshot match what this view shows on
        // screen.
        canvas.translate(-getScrollX(), -getScrollY());
        pageView.draw(canvas);
        return b;
    }

    private void drawBackground(Canvas canvas) {
        if (bgColor == -790045 && bgBitmap != null && !bgBitmap.isRecycled()) {
            RectF dest = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bgBitmap, null, dest, null);
        } else {
            canvas.drawColor(bgColor);
        }
    }

    /**
     * 绘制测量view
     */
    private void measureView(View view, int width, int height) {
        // The first layout gives the view a size. It is then measured with exact width and at-most
        // height, and laid out again with its measured size, so shorter content keeps its own
        // height.
        view.layout(0, 0, width, height);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
    }

    /**
     * 初始化配置
     */
    private void initConfig() {
        screenHeight = ScreenUtils.getScreenHeight();
        screenWidth = ScreenUtils.getScreenWidth();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (ReadSettings.getInstance().isNightMode()) {
            bgColor = 0xff121317;
            nightMode = true;
        } else {
            bgColor = ReadSettings.getInstance().getBgColor();
            nightMode = false;
        }
        setBackgroundColor(bgColor);
        if (menuArea == null) {
            //中间区域 唤出菜单 分段手势处理
            menuArea = new RectF(screenWidth / 3, 0, screenWidth * 2 / 3, screenHeight);
        }
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_reader_default);
    }

    /**
     * 设置状态信息
     */
    private void updateStatus() {
        // Views are looked up by id on each call, and any that are missing are skipped.
        ProgressBar progressBar = findViewById(R.id.battery_progress);
        if (progressBar != null) {
            progressBar.setProgress(StatusInfoProvider.getInstance().getBatteryLevel());
        }
        TextView timeText = findViewById(R.id.tv_time);
        if (timeText != null) {
            timeText.setText(StatusInfoProvider.getInstance().getTime());
        }
    }

    @Override
    public void setPages(View curView, View nextView, View tempView) {
        // The widget is added first and then the live page view goes in at index 0, so the page
        // sits under the widget.
        removeAllViews();
        addView(pageWidget);
        pageWidget.setVisibility(GONE);
        pageViews[0] = curView;
        pageViews[1] = nextView;
        pageViews[2] = tempView;
        addView(pageViews[1], 0);

        pageBitmaps[0] = renderPage(pageViews[0]);
        pageBitmaps[1] = renderPage(pageViews[1]);
        pageWidget.setBitmaps(pageBitmaps[0], pageBitmaps[1]);

        if (actionListener != null) {
            actionListener.onPagesSet();
        }
    }

    @Override
    public boolean hasPrev() {
        Logger.debug("Jty", "hasPrev");
        hideMenu();
        return pageLoader.hasPrevPage();
    }

    @Override
    public boolean hasNext() {
        Logger.debug("Jty", "hasNext");
        boolean nextPageExist = pageLoader.hasNextPage();
        if (nextPageExist) {
            // When a next page exists, the live view under the animation becomes pageViews[2], the
            // page being turned to; cancelPage swaps pageViews[1] back.
            removeViewAt(0);
            addView(pageViews[2], 0);
        }
        hideMenu();
        return nextPageExist;
    }

    @Override
    public void cancelPage() {
        Logger.debug("Jty", "pageCancel");
        removeViewAt(0);
        addView(pageViews[1], 0);
    }

    @Override
    public void nextPage() {
        Logger.debug("Jty", "下一页");
        // No views are swapped here, because hasNext already put the incoming page under the
        // widget.
        pageViews[0] = pageViews[1];
        pageViews[1] = pageViews[2];
        pageViews[2] = pageLoader.getNextPageView();
        Logger.debug("anran","下一张：" + Arrays.toString(pageViews));
        updateStatus();
    }

    @Override
    public void prevPage() {
        Logger.debug("Jty", "上一页");
        // After shifting back, the new pageViews[1] replaces the live view at index 0.
        pageViews[2] = pageViews[1];
        pageViews[1] = pageViews[0];
        pageViews[0] = pageLoader.getPrevPageView();
        Logger.debug("anran","上一张：" + Arrays.toString(pageViews));
        removeViewAt(0);
        addView(pageViews[1], 0);
        updateStatus();
    }

    @Override
    public void onAnimFinish() {
        Logger.debug("Jty", "animFinish");
        pageWidget.setVisibility(GONE);

        // The previous snapshots are recycled before new ones are drawn from the shifted window.
        if (pageBitmaps[0] != null) {
            pageBitmaps[0].recycle();
        }
        if (pageBitmaps[1] != null) {
            pageBitmaps[1].recycle();
        }
        pageBitmaps[0] = renderPage(pageViews[0]);
        pageBitmaps[1] = renderPage(pageViews[1]);

        pageWidget.setBitmaps(pageBitmaps[0], pageBitmaps[1]);
    }

    /**
     * Frees the widget, loader, page snapshots and background bitmap; bgBitmap becomes null, so
     * later drawing falls back to a flat color.
     */
    public void recycle2() {
        removeAllViews();
        if (pageWidget != null) {
            pageWidget.release();
        }

        if (pageLoader != null) {
            pageLoader.release();
        }
        for (View v : pageViews) {
        }

        for (Bitmap bitmap : pageBitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    public PageLoader getPageLoader() {
        return pageLoader;
    }

    public void switchTheme() {
        if (ReadSettings.getInstance().isNightMode()) {
            bgColor = 0xff121317;
            // The loader is told only when the mode actually changes, which the nightMode field
            // tracks.
            if (!nightMode) {
                pageLoader.setNightMode(true);
            }
            nightMode = true;
        } else {
            bgColor = ReadSettings.getInstance().getBgColor();
            if (nightMode) {
                pageLoader.setNightMode(false);
            }
            nightMode = false;
        }
        setBackgroundColor(bgColor);

        // The snapshots are redrawn so the animation shows the new background.
        pageBitmaps[0] = renderPage(pageViews[0]);
        pageBitmaps[1] = renderPage(pageViews[1]);

        pageWidget.setBitmaps(pageBitmaps[0], pageBitmaps[1]);

        invalidate();
    }

    /**
     * 隐藏菜单
     */
    public void hideMenu() {
        // Listeners are notified only when the menu was open.
        if (menuShown) {
            menuShown = false;
            if (actionListener != null)
                actionListener.onMenuToggle(false);
        }
    }

    public void resetAnim() {
        pageWidget.resetAnim();
    }

    public void startLoading() {
        pageLoader.load();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted before the children are drawn over it.
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The loader is created only once, with the first size. If a listener is already set it is
        // notified here; otherwise setActionListener notifies it later. The animation widget is
        // created once too, and measured again on every size change.
        if (pageLoader == null) {
            pageLoader = new PageLoader(getContext(), w, h, this);
            if (actionListener != null) {
                actionListener.onLoaderReady();
            }
            // from is handed over here because setFrom may have run before the loader existed.
            pageLoader.setFrom(from);
        }
        if (pageWidget == null) {
            pageWidget = new PageAnimWidget(getContext(), this);
            pageWidget.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            addView(pageWidget);
        }
        // The widget is measured again on every size change, so its bounds follow the view.
        measureView(pageWidget, w, h);
        pageWidget.setVisibility(GONE);
    }

    private boolean menuShown;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored, and every path returns true so this view keeps getting
        // the rest of the gesture.
        super.onTouchEvent(event);
        if (touchable || event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    moved = false;
                    // On down the widget gets the event at once and is shown, before it is known
                    // whether this is a tap or a drag.
                    pageWidget.onTouchEvent(event);
                    pageWidget.setVisibility(VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moved) {
                        // Either axis passing the slop counts: with a slop of 24, a 30-pixel
                        // horizontal move sets moved.
                        moved = Math.abs(downX - event.getX()) > touchSlop
                                || Math.abs(downY - event.getY()) > touchSlop;

                        if (moved) {
                            pageWidget.setVisibility(VISIBLE);
                        }
                    }
                    if (moved) {
                        pageWidget.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap that did not move inside menuArea flips menuShown, but only when a
                    // listener exists; the widget is hidden and the up event is not forwarded.
                    if (!moved && (menuArea.contains(x, y))) {
                        if (actionListener != null) {
                            menuShown = !menuShown;
                            actionListener.onMenuToggle(menuShown);
                        }
                        pageWidget.setVisibility(GONE);
                        return true;
                    }
                    // Other up events go to the widget so it can finish or cancel the turn.
                    pageWidget.onTouchEvent(event);
                    break;
            }
        } else {
            return true;
        }
        return true;
    }

    public void setActionListener(ReadActionListener actionListener) {
        this.actionListener = actionListener;
        // A listener set after the loader exists is told at once; onSizeChanged covers the
        // opposite order.
        if (pageLoader != null && this.actionListener != null) {
            this.actionListener.onLoaderReady();
        }

    }

    public void setFrom(String from) {
        // A null value is stored as an empty string.
        if (from == null) {
            from = "";
        }
        this.from = from;
        if (pageLoader != null) {
            pageLoader.setFrom(from);
        }
    }
}
