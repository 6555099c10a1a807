/*
 * Shows a paged reader in which a PageLoader supplies previous, current and next page views, kept
 * in a three-slot array. Only one page is attached as a real child, below a PageAnimView overlay
 * that animates between bitmap snapshots of the previous and current slots. onSizeChanged creates
 * the loader and overlay once a size is known, so setPages and the turn callbacks rely on it
 * having run first. During a turn, hasPrev/hasNext, nextPage/prevPage and cancelPage shift the
 * slots and swap the attached child, and onAnimFinish re-snapshots. Touches reach the overlay once
 * past the slop threshold, and an unmoved tap in the middle region toggles the menu.
 */
package com.meltezo.novel.common_business.page.widget;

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

import com.meltezo.commonutil.ScreenUtil;
import com.meltezo.commonutil.ViewUtil;
import com.meltezo.commonutil.log.LogUtil;
import com.meltezo.novel.common_business.ResIds.DrawableIds;
import com.meltezo.novel.common_business.ResIds.IdIds;
import com.meltezo.novel.common_business.page.anim.PageAnimation;
import com.meltezo.novel.common_business.page.config.ReaderSettings;
import com.meltezo.novel.common_business.page.loader.PageLoader;
import com.meltezo.novel.common_business.page.status.PageInfo;

import java.util.Arrays;

public class PageView extends FrameLayout implements PageAnimation.AnimListener, PageLoader.LoaderListener {

    private PageLoader pageLoader;
    private PageAnimView pageAnimView;
    private PageListener listener;

    /**
     * Snapshots of pageViews[0] and pageViews[1], in that order, which are the two images handed
     * to the animation overlay.
     */
    private Bitmap[] bitmaps = new Bitmap[2];
    /**
     * Slots 0, 1 and 2 hold the previous, current and next page; whichever is attached sits at
     * child index 0, under the overlay.
     */
    private View[] pageViews = new View[3];

    private int screenHeight;
    private int screenWidth;
    /**
     * Starts at the value drawBackground replaces with the paper texture.
     */
    private int backgroundColor = -790045;
    private RectF centerRect = null;
    private int touchSlop;
    private boolean menuShown;
    private boolean nightMode;

    /**
     * When false, every event except ACTION_DOWN is swallowed.
     */
    private boolean touchEnabled = true;

    private int downX = 0;
    private int downY = 0;
    /**
     * Per-gesture state reset on each ACTION_DOWN; moved latches true once the finger passes
     * touchSlop.
     */
    private boolean moved = false;
    private Bitmap backgroundBitmap;
    /**
     * Kept here so it can be forwarded when the loader is created later in onSizeChanged.
     */
    private String from;

    private void drawBackground(Canvas canvas) {
        // the default day color is drawn with the paper texture instead of a plain fill
        if (backgroundColor == -790045 && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(backgroundBitmap, null, rectF, null);
        } else {
            canvas.drawColor(backgroundColor);
        }
    }

    /**
     * A null view yields a background-only bitmap; otherwise an unlaid-out view is laid out at
     * this view's size before drawing. Both bitmaps use this view's width and height, so it must
     * already have a nonzero size, or Bitmap.createBitmap throws.
     */
    private Bitmap createPageBitmap(View view) {
        if (ViewUtil.isNull(view)) {
            Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            drawBackground(new Canvas(b));
            return b;
        } else {
            if (view.getHeight() <= 0 || view.getWidth() <= 0) {
                layoutView(view, getWidth(), getHeight());
            }

            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            drawBackground(canvas);

            // Offsetting by the scroll position makes the snapshot match where the view appears on
            // screen.
            canvas.translate(-getScrollX(), -getScrollY());
            view.draw(canvas);

            return bitmap;
        }
    }

    /**
     * Measures the width exactly and the height as at most the given value, then lays out at the
     * measured size. For example, with a 1920 limit, content wanting 1500 ends up 1500 tall, and
     * content wanting 2500 is capped at 1920.
     */
    private void layoutView(View view, int width, int height) {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

        view.layout(0, 0, width, height);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Runs from the constructor, before any size is known, so the tap region is sized from the
     * screen rather than from this view.
     */
    private void initConfig() {
        screenHeight = ScreenUtil.getScreenHeight();
        screenWidth = ScreenUtil.getScreenWidth();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        if (ReaderSettings.getInstance().isNightMode()) {
            nightMode = true;
            backgroundColor = -15592681;
        } else {
            nightMode = false;
            backgroundColor = ReaderSettings.getInstance().getBackgroundColor();
        }
        setBackgroundColor(backgroundColor);

        // taps in the middle third toggle the menu
        if (centerRect == null) {
            // Uses integer division: a width of 1080 gives the band from x 360 to 720 over the
            // full height.
            centerRect = new RectF(screenWidth / 3, 0, screenWidth * 2 / 3, screenHeight);
        }
        // Decoded once and kept until release() recycles it.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.bg_reader_default);
    }

    /**
     * Looks the widgets up among this view's descendants, so only the attached page is updated; a
     * page without them is skipped.
     */
    private void updateBatteryAndTime() {
        ProgressBar battery = findViewById(IdIds.battery_progress);
        if (battery != null) {
            battery.setProgress(PageInfo.getInstance().getBatteryLevel());
        }
        TextView time = findViewById(IdIds.tv_time);
        if (time != null) {
            time.setText(PageInfo.getInstance().getTime());
        }
    }

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw by default; this enables it so the background gets painted.
        setWillNotDraw(false);
        initConfig();
    }

    @Override
    public void setPages(final View lastPage, final View currentPage, final View nextPage) {
        removeAllViews();
        addView(pageAnimView);
        pageAnimView.setVisibility(GONE);

        pageViews[0] = lastPage;
        pageViews[1] = currentPage;
        pageViews[2] = nextPage;

        // Index 0 keeps the page beneath the overlay added just before.
        addView(pageViews[1], 0);

        bitmaps[0] = createPageBitmap(pageViews[0]);
        bitmaps[1] = createPageBitmap(pageViews[1]);
        pageAnimView.setBitmaps(bitmaps[0], bitmaps[1]);

        if (null != listener) {
            listener.onPagesChanged();
        }
    }

    @Override
    public boolean hasPrev() {
        LogUtil.log("Pvw", new Object[]{"hasPrev"});
        dismissMenu();
        return pageLoader.hasPrev();
    }

    @Override
    public boolean hasNext() {
        LogUtil.log("Pvw", new Object[]{"hasNext"});
        boolean result = pageLoader.hasNext();
        if (result) {
            removeViewAt(0);
            addView(pageViews[2], 0);
        }
        dismissMenu();
        return result;
    }

    @Override
    public void cancelPage() {
        LogUtil.log("Pvw", new Object[]{"pageCancel"});
        removeViewAt(0);
        addView(pageViews[1], 0);
    }

    @Override
    public void nextPage() {
        LogUtil.log("Pvw", new Object[]{"下一页"});
        pageViews[0] = pageViews[1];
        pageViews[1] = pageViews[2];
        pageViews[2] = pageLoader.getNextPage();
        LogUtil.log("qimo", new Object[]{"下一张：" + Arrays.toString(pageViews)});
        updateBatteryAndTime();
    }

    @Override
    public void prevPage() {
        LogUtil.log("Pvw", new Object[]{"上一页"});

        pageViews[2] = pageViews[1];
        pageViews[1] = pageViews[0];
        pageViews[0] = pageLoader.getPrevPage();
        LogUtil.log("qimo", new Object[]{"上一张：" + Arrays.toString(pageViews)});
        removeViewAt(0);
        addView(pageViews[1], 0);
        updateBatteryAndTime();
    }

    @Override
    public void onAnimFinish() {
        LogUtil.log("Pvw", new Object[]{"animFinish"});
        pageAnimView.setVisibility(GONE);

        if (bitmaps[0] != null) bitmaps[0].recycle();
        if (bitmaps[1] != null) bitmaps[1].recycle();
        bitmaps[0] = createPageBitmap(pageViews[0]);
        bitmaps[1] = createPageBitmap(pageViews[1]);
        pageAnimView.setBitmaps(bitmaps[0], bitmaps[1]);
    }

    /**
     * Once the background bitmap is cleared, drawBackground falls back to a plain color fill.
     */
    public void release() {
        removeAllViews();
        if (pageAnimView != null) pageAnimView.release();
        if (pageLoader != null) pageLoader.release();

        for (View v : pageViews) {
        }

        for (Bitmap b : bitmaps) {
            if (b != null) b.recycle();
        }

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    public PageLoader getPageLoader() {
        return pageLoader;
    }

    /**
     * The loader is told only when night mode actually flips, but the color is reread every call,
     * and the snapshots are redrawn so the overlay shows the new theme.
     */
    public void refreshTheme() {
        if (ReaderSettings.getInstance().isNightMode()) {
            backgroundColor = -15592681;
            if (!nightMode) {
                pageLoader.setNightMode(true);
            }
            nightMode = true;
        } else {
            backgroundColor = ReaderSettings.getInstance().getBackgroundColor();
            if (nightMode) {
                pageLoader.setNightMode(false);
            }
            nightMode = false;
        }
        setBackgroundColor(backgroundColor);

        bitmaps[0] = createPageBitmap(pageViews[0]);
        bitmaps[1] = createPageBitmap(pageViews[1]);
        pageAnimView.setBitmaps(bitmaps[0], bitmaps[1]);

        invalidate();
    }

    /**
     * Notifies the listener only on a shown-to-hidden change, so repeated calls are harmless.
     */
    public void dismissMenu() {
        if (menuShown) {
            menuShown = false;
            if (null != listener) {
                listener.onMenuToggled(false);
            }
        }
    }

    public void cancelAnimation() {
        pageAnimView.cancelAnimation();
    }

    public void prepareLoader() {
        pageLoader.prepare();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pageLoader == null) {
            pageLoader = new PageLoader(getContext(), w, h, this);
            if (null != listener) {
                listener.onReady();
            }
            pageLoader.setFrom(from);
        }

        if (pageAnimView == null) {
            pageAnimView = new PageAnimView(getContext(), this);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pageAnimView.setLayoutParams(lp);
            addView(pageAnimView);
        }
        layoutView(pageAnimView, w, h);
        pageAnimView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        if (!touchEnabled && ev.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        int curX = (int) ev.getX();
        int curY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                moved = false;
                // The down event goes to the overlay immediately, so it has the start point if the
                // gesture turns into a drag.
                pageAnimView.onTouchEvent(ev);
                pageAnimView.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    // With a touchSlop of 24, a 10 px drift keeps moved false, and the move events
                    // are not forwarded.
                    moved = Math.abs(downX - ev.getX()) > touchSlop || Math.abs(downY - ev.getY()) > touchSlop;
                    if (moved) {
                        pageAnimView.setVisibility(VISIBLE);
                    }
                }
                if (!moved) break;
                pageAnimView.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
                // An unmoved release inside the centre band toggles the menu (only when a listener
                // is set) and hides the overlay without forwarding the up event; any other release
                // is forwarded.
                if (!moved && centerRect.contains(curX, curY)) {
                    if (null != listener) {
                        menuShown = !menuShown;
                        listener.onMenuToggled(menuShown);
                    }
                    pageAnimView.setVisibility(GONE);
                    return true;
                }
                pageAnimView.onTouchEvent(ev);
                break;
        }
        return true;
    }

    /**
     * Reports onReady at once if the loader already exists, matching the onSizeChanged path.
     */
    public void setActionListener(PageListener listener) {
        this.listener = listener;
        if (null != pageLoader && null != this.listener) {
            this.listener.onReady();
        }
    }

    public void setFrom(String from) {
        // A null value is stored as an empty string.
        this.from = from == null ? "" : from;
        if (null != pageLoader) {
            pageLoader.setFrom(this.from);
        }
    }

    /**
     * Callbacks for loader readiness, menu visibility changes and page replacement via setPages.
     */
    public interface PageListener {
        void onReady();

        void onMenuToggled(boolean show);

        void onPagesChanged();
    }
}
