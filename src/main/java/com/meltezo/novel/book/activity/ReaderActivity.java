/*
 * Runs the book reading screen. It takes a book id and a source tag from the launching intent and
 * asks the presenter to load the book once the page view reports it is ready. The presenter
 * answers through showBook or showError. Around the page view it manages a catalog drawer that can
 * be sorted either way, day and night themes, screen brightness, a translucent overlay and a
 * prompt to add the book to the bookshelf on exit. Shared flags such as nightMode, orderAscending,
 * menuVisible, overlayShown and inBookshelf keep the theme, the sort icon and the menu state
 * consistent across these handlers.
 */
package com.meltezo.novel.book.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.base.activity.BaseActivity;
import com.meltezo.base.presenter.BasePresenter;
import com.meltezo.commonutil.ObjectUtils;
import com.meltezo.commonutil.ResourceUtils;
import com.meltezo.commonutil.StringUtils;
import com.meltezo.commonutil.event.EventBusManager;
import com.meltezo.commonutil.event.EventMessage;
import com.meltezo.commonutil.rx.RxUtils;
import com.meltezo.commonutil.rx.observer.BackgroundTask;
import com.meltezo.commonutil.rx.observer.SimpleObserver;
import com.meltezo.novel.book.adapter.CatalogDelegate;
import com.meltezo.novel.book.contract.ReaderContract;
import com.meltezo.novel.book.dialog.AddBookshelfDialog;
import com.meltezo.novel.book.dialog.ReaderSettingDialog;
import com.meltezo.novel.book.presenter.ReaderPresenter;
import com.meltezo.novel.common_business.page.setting.ReaderSettings;
import com.meltezo.novel.common_business.page.util.BrightnessUtils;
import com.meltezo.novel.common_business.page.widget.PageView;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.model.data.book.bean.BookDetailBean;
import com.meltezo.novel.model.data.book.bean.CatalogBean;
import com.meltezo.novel.model.data.user.manager.BookshelfManager;
import com.meltezo.novel.model.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.model.data.user.manager.UserManager;
import com.meltezo.novel.model.database.entity.Bookshelf;
import com.meltezo.novel.model.database.entity.ReadHistory;
import com.meltezo.novel.model.prefs.GuidePrefs;
import com.meltezo.novel.model.stat.StatEvent;
import com.meltezo.novel.model.stat.StatHelper;
import com.meltezo.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.widget.baseRecyclerView.adapter.CommonAdapter;
import com.meltezo.widget.baseRecyclerView.adapter.base.BaseRecyclerAdapter;
import com.meltezo.widget.toast.ToastHelper;
import com.douyue.novel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, receiving showBook and showError, and as the listener for the
 * reader settings dialog, whose callbacks are at the end of the class.
 */
public class ReaderActivity extends BaseActivity implements ReaderContract.IView, ReaderSettingDialog.OnSettingListener {

    private PageView pageView;
    private RelativeLayout errorLayout;
    private ImageView guideView;

    /**
     * Read from the intent in handleIntent and set to 0 when the extra is absent; every load, stat
     * event and bookshelf lookup uses this id.
     */
    private long bookId;
    private DrawerLayout drawerLayout;
    private TextView catalogButton;
    private TextView nightButton;
    private TextView settingButton;
    private CRecyclerView catalogRecyclerView;
    private MeltezoLinearLayoutManager catalogLayoutManager;
    private CommonAdapter catalogAdapter;
    private RelativeLayout menuLayout;
    private View overlayView;

    /**
     * Also written by applyNightTheme and applyDayTheme, so it always matches the theme last
     * applied. The catalog and the order icon read it to pick dark or light assets.
     */
    private boolean nightMode;
    /**
     * Records whether overlayView is currently attached. toggleOverlay compares it with the saved
     * setting so the overlay is not added twice.
     */
    private boolean overlayShown;
    /**
     * Computed once at the end of initViews; onBackPressed uses it to decide between a plain back
     * and the add-to-bookshelf dialog.
     */
    private boolean inBookshelf;
    private TextView orderView;
    private ReaderSettingDialog settingDialog;
    private ImageView closeCatalogView;

    /**
     * Never null: handleIntent replaces a missing or empty extra with an empty string before the
     * value is passed to the page view and to stat tracking.
     */
    private String from = "";

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so callers holding a non-activity Context can still launch the
     * screen.
     */
    public static void start(Context context, String from, long bookId) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("book_id", bookId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra yields 0, and that value is still passed to the presenter when loading.
        this.bookId = intent.getLongExtra("book_id", 0);
        String from = intent.getStringExtra("from");
        // Normalises null to an empty string so later uses of from need no null check.
        this.from = StringUtils.isEmpty(from) ? "" : from;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Looks up all views first, then wires listeners, then applies the saved brightness, overlay
     * and night settings. The theme is applied last because it restyles buttons and catalog views
     * that must already be found.
     */
    @Override
    protected void initViews() {
        drawerLayout = (DrawerLayout) findView(R.id.dl_root);
        catalogButton = (TextView) findView(R.id.btn_catalog);
        nightButton = (TextView) findView(R.id.btn_night);
        settingButton = (TextView) findView(R.id.btn_setting);
        pageView = (PageView) findView(R.id.page_view);
        errorLayout = (RelativeLayout) findView(R.id.rl_error);
        guideView = (ImageView) findView(R.id.iv_guide);

        titleBar.setPlusStatusHeight(false);
        menuLayout = (RelativeLayout) findView(R.id.rl_menu);
        orderView = (TextView) findView(R.id.tv_order);
        closeCatalogView = (ImageView) findView(R.id.iv_close_catalog);
        // Passes this activity as the listener, so the dialog drives pauseReading, resumeReading,
        // toggleOverlay and switchToDayMode below.
        settingDialog = new ReaderSettingDialog(this, this);

        // 关闭滑动
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Together with the locked-closed mode set just above, the catalog drawer cannot be swiped
        // open; it opens only through openCatalog.
        drawerLayout.setFocusableInTouchMode(false);
        catalogRecyclerView = (CRecyclerView) findView(R.id.rv_catalog);
        catalogRecyclerView.setMode(CRecyclerView.Mode.DISABLED);
        catalogAdapter = new CommonAdapter<>(CatalogDelegate.INSTANCE);
        catalogLayoutManager = new MeltezoLinearLayoutManager(this, getClass().getName());
        catalogRecyclerView.setup(catalogAdapter, catalogLayoutManager);

        // Hands the source tag to the page view; it relies on handleIntent having already filled
        // from.
        pageView.setFrom(from);

        // 返回按钮
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 设置操作回调监听
        pageView.setActionListener(new PageView.PageListener() {
            // Loading starts only once the page view is ready. The presenter then calls showBook
            // or showError; the error layout's click handler repeats this same call.
            @Override
            public void onReady() {
                ((ReaderContract.IPresenter) getPresenter()).loadBook(bookId);
            }

            // The real state is the menuVisible field, which flips on every call and shows or
            // hides the title bar and bottom menu together. A stat event is sent only when the
            // menu opens.
            @Override
            public void onMenuToggled(boolean visible) {
                titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (menuVisible) {
                    menuVisible = false;
                    titleBar.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                } else {
                    menuVisible = true;
                    titleBar.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    StatEvent.create("AppClick")
                            .put("element_page", "")
                            .put("element_name", "")
                            .put("article_id", bookId)
                            .put("season_id", pageView.getPageLoader().getCurrentChapterId())
                            .put("client_time", System.currentTimeMillis())
                            .send();
                }
            }

            @Override
            public void onPagesChanged() {
                // Ends the loading indicator started when a catalog entry was tapped, once the new
                // pages are ready.
                hideLoading();
                // The guide flag is set as soon as the guide is shown, so the guide image appears
                // only while the flag is still unset.
                if (!GuidePrefs.getInstance().isGuideShown()) {
                    guideView.setVisibility(View.VISIBLE);
                    GuidePrefs.getInstance().setGuideShown();
                }
            }
        });

        // 目录项点击事件
        catalogAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The position refers to the adapter's current list, which may have been reversed
                // by the order toggle, so the entry is read from the adapter rather than from an
                // index into the original order.
                CatalogBean catalogBean = (CatalogBean) adapter.getData().get(position);
                pageView.getPageLoader().skipToChapter(catalogBean.getChapterId());

                // 关闭书籍目录
                drawerLayout.closeDrawer(Gravity.START);
                pageView.dismissMenu();

                // Left visible until onPagesChanged or showError hides it.
                showLoading();
            }
        });

        // Tapping the error layout retries the same load that onReady starts; showBook hides the
        // layout again on success.
        RxUtils.clicks(errorLayout).compose(bindToLifecycle()).subscribe(new SimpleObserver<Object>() {
            @Override
            public void onNextItem(Object o) {
                ((ReaderContract.IPresenter) getPresenter()).loadBook(bookId);
            }
        });

        // Hides the first-run guide on tap; the shown flag was already saved in onPagesChanged.
        RxUtils.clicks(guideView).compose(bindToLifecycle()).subscribe(new SimpleObserver<Object>() {
            @Override
            public void onNextItem(Object o) {
                guideView.setVisibility(View.GONE);
            }
        });

        RxUtils.clicks(catalogButton).compose(bindToLifecycle()).subscribe(new SimpleObserver<Object>() {
            @Override
            public void onNextItem(Object o) {
                openCatalog();
                StatEvent.create("AppClick")
                        .put("element_page", "")
                        .put("element_name", "")
                        .put("article_id", bookId)
                        .put("season_id", pageView.getPageLoader().getCurrentChapterId())
                        .put("client_time", System.currentTimeMillis())
                        .send();
            }
        });

        RxUtils.clicks(nightButton).compose(bindToLifecycle()).subscribe(new SimpleObserver<Object>() {
            @Override
            public void onNextItem(Object o) {

                // Flips the flag before choosing a theme; the theme method then sets nightMode to
                // the same value.
                nightMode = !nightMode;
                if (nightMode) {
                    applyNightTheme();
                    StatEvent.create("AppClick")
                            .put("element_page", "")
                            .put("element_name", "")
                            .put("article_id", bookId)
                            .put("season_id", pageView.getPageLoader().getCurrentChapterId())
                            .put("client_time", System.currentTimeMillis())
                            .send();
                } else {
                    applyDayTheme();
                    StatEvent.create("AppClick")
                            .put("element_page", "")
                            .put("element_name", "")
                            .put("article_id", bookId)
                            .put("season_id", pageView.getPageLoader().getCurrentChapterId())
                            .put("client_time", System.currentTimeMillis())
                            .send();
                }

                // Saving the mode lets initViews restore night mode the next time the screen
                // opens; refreshTheme restyles the page content itself.
                ReaderSettings.getInstance().setNightMode(nightMode);
                pageView.refreshTheme();
            }
        });

        RxUtils.clicks(settingButton).compose(bindToLifecycle()).subscribe(new SimpleObserver<Object>() {
            @Override
            public void onNextItem(Object o) {
                settingDialog.show();
                StatEvent.create("AppClick")
                        .put("element_page", "")
                        .put("element_name", "")
                        .put("article_id", bookId)
                        .put("season_id", pageView.getPageLoader().getCurrentChapterId())
                        .put("client_time", System.currentTimeMillis())
                        .send();
            }
        });

        RxUtils.clicks(closeCatalogView).compose(bindToLifecycle()).subscribe(new SimpleObserver<Object>() {
            @Override
            public void onNextItem(Object o) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        RxUtils.clicks(orderView).compose(bindToLifecycle()).subscribe(new SimpleObserver<Object>() {
            @Override
            public void onNextItem(Object o) {
                // Flips the sort flag and picks the icon from both the theme and the new order. It
                // then reverses the adapter's list in place and scrolls to the top. For example,
                // chapters [1, 2, 3] become [3, 2, 1], and chapter 3 is shown first.
                orderAscending = !orderAscending;
                Drawable drawable;
                if (nightMode) {
                    drawable = getResources().getDrawable(orderAscending ? R.drawable.icon_order_dark : R.drawable.icon_reverse_order_dark);
                } else
                    drawable = getResources().getDrawable(orderAscending ? R.drawable.icon_order_light : R.drawable.icon_reverse_order_light);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderView.setCompoundDrawables(drawable, null, null, null);
                orderView.setText(orderAscending ? "" : "");
                List<CatalogBean> data = catalogAdapter.getData();
                // Reverses the list held by the adapter, which is the copy made in showBook, so
                // the list the presenter passed in is not touched.
                Collections.reverse(data);
                catalogAdapter.notifyDataSetChanged();
                catalogLayoutManager.scrollToPosition(0);
            }
        });

        // 设置亮度
        if (!ReaderSettings.getInstance().isBrightnessFollowSystem()) {
            int brightness = ReaderSettings.getInstance().getBrightness();
            int result = brightness < 0 ? BrightnessUtils.getScreenBrightness(this) : brightness;
            BrightnessUtils.setBrightness(this, result);
        }

        // 设置Overlay
        if (ReaderSettings.getInstance().isOverlayEnabled()) {
            // Marks the overlay as shown so that toggleOverlay can later tell whether any change
            // is needed.
            showOverlay();
            overlayShown = true;
        }

        // 设置夜间模式
        if (ReaderSettings.getInstance().isNightMode()) {
            // applyNightTheme also sets nightMode to true, so the first tap on the night button
            // switches back to day.
            applyNightTheme();
        }

        // Not refreshed after the add-to-bookshelf dialog saves the book; that dialog closes the
        // screen in both branches anyway.
        inBookshelf = BookshelfManager.getInstance().contains(bookId);
    }

    // 应用夜间模式
    private void applyNightTheme() {
        // Sets the flag and restyles the title bar, bottom menu, buttons and catalog header in
        // dark colours. The order icon is picked from orderAscending so the current sort direction
        // stays visible after the theme change.
        nightMode = true;
        titleBar.setBgColor(ResourceUtils.getColor(R.color.black_ff333333));
        titleBar.setBackIcon(R.drawable.icon_back);
        titleBar.getTitleView(Gravity.CENTER).setTextColor(ResourceUtils.getColor(R.color.white));
        findView(R.id.bottom_line).setVisibility(View.GONE);
        menuLayout.setBackgroundColor(ResourceUtils.getColor(R.color.black_ff333333));
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_catalog_dark);
        // Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with the drawable's own bounds; without them the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable drawable1 = ResourceUtils.getDrawable(R.drawable.icon_bright_high_dark);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        Drawable drawable2 = ResourceUtils.getDrawable(R.drawable.icon_setting_dark);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        catalogButton.setTextColor(ResourceUtils.getColor(R.color.white));
        catalogButton.setCompoundDrawables(null, drawable, null, null);
        nightButton.setTextColor(ResourceUtils.getColor(R.color.white));
        nightButton.setText("");
        nightButton.setCompoundDrawables(null, drawable1, null, null);
        settingButton.setTextColor(ResourceUtils.getColor(R.color.white));
        settingButton.setCompoundDrawables(null, drawable2, null, null);
        findView(R.id.rl_catalog_root).setBackgroundColor(ResourceUtils.getColor(R.color.black_ff333333));
        ((TextView) findView(R.id.tv_catalog)).setTextColor(ResourceUtils.getColor(R.color.white));
        orderView.setTextColor(ResourceUtils.getColor(R.color.white));
        // Uses the same asset choice as the order click handler and showBook, keeping the icon
        // consistent with the current sort.
        Drawable dark_order_drawable = getResources().getDrawable(orderAscending ? R.drawable.icon_order_dark : R.drawable.icon_reverse_order_dark);
        dark_order_drawable.setBounds(0, 0, dark_order_drawable.getMinimumWidth(), dark_order_drawable.getMinimumHeight());
        orderView.setCompoundDrawables(dark_order_drawable, null, null, null);
        closeCatalogView.setImageResource(R.drawable.icon_close_catalog_dark);
    }

    // 应用白色主题
    private void applyDayTheme() {
        // The day counterpart of applyNightTheme: it clears the flag and restores light colours,
        // icons and the bottom divider line.
        nightMode = false;
        titleBar.setBgColor(ResourceUtils.getColor(R.color.white));
        titleBar.setBackIcon(R.drawable.icon_back_black);
        titleBar.getTitleView(Gravity.CENTER).setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        findView(R.id.bottom_line).setVisibility(View.VISIBLE);
        menuLayout.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_catalog_light);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable drawable1 = ResourceUtils.getDrawable(R.drawable.icon_night);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        Drawable drawable2 = ResourceUtils.getDrawable(R.drawable.icon_setting_light);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        catalogButton.setTextColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        catalogButton.setCompoundDrawables(null, drawable, null, null);
        nightButton.setTextColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        nightButton.setText("");
        nightButton.setCompoundDrawables(null, drawable1, null, null);
        settingButton.setTextColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        settingButton.setCompoundDrawables(null, drawable2, null, null);
        findView(R.id.rl_catalog_root).setBackgroundColor(ResourceUtils.getColor(R.color.white));
        ((TextView) findView(R.id.tv_catalog)).setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        orderView.setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        // Chooses the light order icon from the current sort direction, matching the other places
        // that set this icon.
        Drawable light_order_drawable = getResources().getDrawable(orderAscending ? R.drawable.icon_order_light : R.drawable.icon_reverse_order_light);
        light_order_drawable.setBounds(0, 0, light_order_drawable.getMinimumWidth(), light_order_drawable.getMinimumHeight());
        orderView.setCompoundDrawables(light_order_drawable, null, null, null);
        closeCatalogView.setImageResource(R.drawable.icon_close_catalog_light);
    }

    // 显示Overlay
    private void showOverlay() {
        // Builds a new translucent view at 0.4 alpha and adds it on top of the window's decor
        // view. Any exception is printed and swallowed, which leaves the reader usable without the
        // overlay.
        try {
            overlayView = new View(this);
            overlayView.setBackgroundColor(Color.parseColor(""));
            overlayView.setAlpha(0.4f);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = 99;
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.format = -3;
            params.width = -1;
            params.height = -1;
            // Casts the decor view to FrameLayout; if that cast fails, the exception is caught
            // below.
            FrameLayout decorLayout = ((FrameLayout) getWindow().getDecorView());
            decorLayout.addView(overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭Overlay
    private void hideOverlay() {
        try {
            // Guards the case where the overlay was never created. The view reference is kept
            // after removal, and showOverlay always creates a fresh one.
            if (overlayView != null) {
                FrameLayout decorLayout = ((FrameLayout) getWindow().getDecorView());
                decorLayout.removeView(overlayView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开目录
    private void openCatalog() {
        // Marks each catalog entry with the night flag and whether it is the current chapter, and
        // remembers that entry's index. It then scrolls that entry to the top before opening the
        // drawer. If the current chapter is the third entry, position is 2; if no entry matches,
        // position stays 0.
        long currentChapterId = pageView.getPageLoader().getCurrentChapterId();
        int position = 0;
        for (int index = 0; index < catalogAdapter.getData().size(); index++) {
            CatalogBean catalogBean = (CatalogBean) catalogAdapter.getData().get(index);
            catalogBean.setNight(nightMode);
            if (catalogBean.getChapterId() == currentChapterId) {
                catalogBean.setCur(true);
                position = index;
            } else {
                catalogBean.setCur(false);
            }
        }
        catalogAdapter.notifyDataSetChanged();
        // Offset 0 puts the current chapter at the very top of the list rather than merely in
        // view.
        catalogLayoutManager.scrollToPositionWithOffset(position, 0);
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    @Nullable
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which is protected, so a subclass can supply a different
        // presenter.
        return newPresenter();
    }

    @Override
    public void onBackPressed() {

        // 判断书籍是否已在书架
        if (inBookshelf) {
            super.onBackPressed();
        } else {

            // 弹出加书架弹窗
            AddBookshelfDialog dialog = new AddBookshelfDialog(
                    this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            StatHelper.trackEvent("", "");
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 加入书架
                    ReadHistory history = ReadHistoryManager.getInstance().get(bookId);
                    // With no reading history there is nothing to build a bookshelf entry from, so
                    // nothing is saved, but the screen still closes below.
                    if (ObjectUtils.isNotNull(history)) {
                        Bookshelf bookshelf = BookshelfManager.getInstance().fromHistory(history);
                        BookshelfManager.getInstance().save(bookshelf);
                        ToastHelper.show("");
                    }

                    StatHelper.trackEvent("", "");

                    StatHelper.trackUserEvent(UserManager.getInstance().getUserId(), "", from);
                    finish();
                }
            });

            dialog.show();
            StatHelper.trackEvent("", "");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // 隐藏状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // 注册eventBus
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // After the close stat event, it updates the reading history on a background thread,
        // unregisters from the event bus and releases the page view.
        super.onDestroy();
        // 关闭页面时上报
        StatEvent.create("AppClick")
                .put("element_page", "")
                .put("element_name", "")
                .put("article_id", bookId)
                .put("season_id", pageView.getPageLoader().getCurrentChapterId())
                .put("client_time", System.currentTimeMillis())
                .send();

        // 更新阅读记录和书架
        RxUtils.runInBackground(new BackgroundTask<Object>() {

            @Override
            public void doInBackground() {
                // Updates the history first so that the bookshelf entry rebuilt from it reflects
                // the new history.
                ReadHistoryManager.getInstance().update(bookId);
                // Only books already on the bookshelf have their entry refreshed; this step never
                // adds a new entry.
                if (BookshelfManager.getInstance().contains(bookId)) {
                    Bookshelf bookshelf = BookshelfManager.getInstance().fromHistory(ReadHistoryManager.getInstance().get(bookId));
                    BookshelfManager.getInstance().save(bookshelf);
                }
            }
        });

        // 注销eventBus
        EventBusManager.getInstance().unregister(this);

        // Guards the release in case the page view was never found.
        if (pageView != null) {
            pageView.release();
        }
    }

    // EventBus切换到主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {

        if (isFinishing()) return;
        if (ObjectUtils.isNull(event)) return;

        String eventName = event.getTag();
        switch (eventName) {

            // 阅读页尾页点击
            case "common/reader/end_page_click_event":
                HomeActivity.start(this, 0);
                finish();
                break;

        }

    }


    @Override
    public void showError() {
        pageView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        hideLoading();
    }

    @Override
    public void showBook(BookDetailBean bookDetailBean, List<CatalogBean> catalogBeanList, ReadHistory history) {
        errorLayout.setVisibility(View.GONE);
        pageView.setVisibility(View.VISIBLE);

        // 显示书籍信息
        pageView.getPageLoader().openBook(bookDetailBean, catalogBeanList, history, bookId);
        if (history != null) {
            titleBar.setTitle(history.getName());
        }

        // 设置排序，默认正序
        orderAscending = true;
        Drawable drawable;
        if (nightMode) {
            drawable = getResources().getDrawable(orderAscending ? R.drawable.icon_order_dark : R.drawable.icon_reverse_order_dark);
        } else
            drawable = getResources().getDrawable(orderAscending ? R.drawable.icon_order_light : R.drawable.icon_reverse_order_light);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        orderView.setCompoundDrawables(drawable, null, null, null);
        orderView.setText(orderAscending ? "" : "");

        // Copying keeps the in-place reverse done by the order toggle away from the list passed in
        // by the presenter.
        List<CatalogBean> catalogBeans = new ArrayList<>(catalogBeanList);
        catalogAdapter.setNewData(catalogBeans);
    }

    @Nullable
    protected ReaderContract.IPresenter newPresenter() {
        return new ReaderPresenter();
    }

    /**
     * Flipped by onMenuToggled on each call; it starts false because the menu is hidden on open.
     */
    private boolean menuVisible = false;
    /**
     * True means the catalog is in the order supplied to showBook; each toggle reverses the list
     * and flips this flag.
     */
    private boolean orderAscending = true;

    // ========================ReaderSettingDialog回调========================

    @Override
    public void pauseReading() {
        // Settings dialog callback; it delegates directly to the page view.
        pageView.prepareLoader();
    }

    @Override
    public void resumeReading() {
        // Settings dialog callback; it delegates directly to the page view's cancelAnimation.
        pageView.cancelAnimation();
    }

    @Override
    public void toggleOverlay() {
        // Returns early when the saved setting already matches what is shown. For example, if the
        // setting is enabled and the overlay is already attached, nothing happens and no second
        // view is added.
        if (ReaderSettings.getInstance().isOverlayEnabled() == overlayShown) {
            return;
        }

        if (ReaderSettings.getInstance().isOverlayEnabled()) {
            showOverlay();
            overlayShown = true;
        } else {
            hideOverlay();
            overlayShown = false;
        }
    }

    @Override
    public void switchToDayMode() {
        // Switches the theme and saves the setting only when night mode is on. The page view is
        // refreshed whenever it exists, even if the theme was already day.
        if (pageView != null) {
            if (nightMode) {
                applyDayTheme();
                ReaderSettings.getInstance().setNightMode(false);
            }

            pageView.refreshTheme();
        }
    }
}
