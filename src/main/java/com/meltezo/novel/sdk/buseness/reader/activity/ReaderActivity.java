/*
 * Hosts the full-screen novel reader for either an online book, found by a numeric id, or a local
 * text file, found by a path. The two static start methods pack the book type, id or path and an
 * origin tag into the intent, and onHandleIntent unpacks them. initView then wires the page view,
 * the catalog drawer, the menu and the theme, and asks the presenter to load the book. The
 * presenter answers through onBookLoaded, showLocalBook or onLoadFailed, which fill the page
 * loader and the catalog adapter. ReadSettingDialog callbacks and bus events adjust the page while
 * reading. onDestroy releases the page view and saves reading history in the background.
 */
package com.meltezo.novel.sdk.buseness.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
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

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.book.view.AddBookshelfDialog;
import com.meltezo.novel.sdk.buseness.reader.cell.CatalogCell;
import com.meltezo.novel.sdk.buseness.reader.contract.ReaderContract;
import com.meltezo.novel.sdk.buseness.reader.core.loader.LocalTxtPageLoader;
import com.meltezo.novel.sdk.buseness.reader.core.loader.PageLoader2;
import com.meltezo.novel.sdk.buseness.reader.core.prefs.ReaderPrefs;
import com.meltezo.novel.sdk.buseness.reader.core.util.BrightnessUtils;
import com.meltezo.novel.sdk.buseness.reader.core.widget.PageView;
import com.meltezo.novel.sdk.buseness.reader.presenter.BookDetailPresenter;
import com.meltezo.novel.sdk.buseness.reader.timing.AvoidAdManager;
import com.meltezo.novel.sdk.buseness.reader.view.ReadSettingDialog;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserAdInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalBook;
import com.meltezo.novel.sdk.model_layer.database.entity.LocalTxtBookChapter;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask2;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as the listener of the settings dialog. All presenter calls
 * cast getPresenter() to BaseBookDetailPresenter, so the presenter built in createReaderPresenter
 * must implement that type.
 */
public class ReaderActivity extends BaseActivity implements ReaderContract.BookDetailView, ReadSettingDialog.ReadSettingListener {

    // 类型
    private int bookType;

    // 阅读图书ID
    private long bookId;

    // 本地图书的路径
    private String localBookPath;

    // 是否显示了蒙层
    private boolean brightnessOverlayShown;

    /**
     * Stays null until onBookLoaded runs and is never set for local books, so onBackPressed checks
     * it for null before reading the name or category.
     */
    private BookDetailBean bookDetail;
    /**
     * Set only by showLocalBook, and read there for the catalog's book name.
     */
    private LocalBook localBook;

    /**
     * Created by each call of showBrightnessOverlay; hideBrightnessOverlay removes the last one
     * created.
     */
    private View brightnessOverlay;

    private DrawerLayout drawerLayout;
    private ImageView guideView;

    /**
     * The page loader inside this view is chosen by setPageLoaderType in initView: type 0 is
     * expected to be a PageLoader2 and type 1 a LocalTxtPageLoader. The load callbacks check which
     * one is present.
     */
    private PageView pageView;
    private RelativeLayout errorLayout;
    private CRecyclerView catalogList;
    /**
     * Its data list is reversed in place by the order button, so positions in it follow the order
     * currently shown.
     */
    private BaseRecyclerAdapter catalogAdapter;
    private MeltezoLinearLayoutManager catalogLayoutManager;

    private RelativeLayout menuLayout;
    private TextView catalogButton, nightButton, settingButton;
    private TextView orderButton;
    private ImageView closeCatalogButton;

    private ReadSettingDialog settingDialog;

    // 是否应用了夜间主题
    private boolean nightThemeApplied;
    // 是否应用了倒排目录
    private boolean reverseOrderApplied = true;

    // 来自哪里
    private String from = "";
    // 是否已在书架中
    private boolean inBookshelf;

    // 进入时间
    private long enterTime;

    // 菜单是否显示
    private boolean menuVisible = false;

    /**
     * Marks the chapter the loader reports as current and copies the theme flag into every catalog
     * row before opening the drawer. If no row matches, pos stays 0, no row is marked, and the
     * list scrolls to the top. For example, with rows whose ids are 11, 12 and 13 and a current
     * chapter of 12, row 1 is marked and scrolled to the top edge.
     */
    private void showCatalog() {
        long chapterId = pageView.getPageLoader().getChapterId();
        int pos = 0;
        List<CatalogBean> catalogs = catalogAdapter.getData();
        for (int i = 0; i < catalogs.size(); i ++) {
            CatalogBean catalog = catalogs.get(i);
            catalog.setNight(nightThemeApplied);

            if (catalog.getChapterId() == chapterId) {
                catalog.setCur(true);
                pos = i;
            } else {
                catalog.setCur(false);
            }
        }
        // The rows were changed in place, so the whole adapter is refreshed before scrolling.
        catalogAdapter.notifyDataSetChanged();
        catalogLayoutManager.scrollToPositionWithOffset(pos, 0);
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Runs after each load, and first sets the order flag to true. The icon then always shows the
     * reversed-order image in the current theme, whatever earlier clicks on the order button
     * chose.
     */
    private void updateOrderButton() {
        reverseOrderApplied = true;

        Drawable icon;
        if (nightThemeApplied) {
            icon = getResources().getDrawable(reverseOrderApplied ?
                    R.drawable.icon_reverse_order_dark: R.drawable.icon_order_dark);
        } else {
            icon = getResources().getDrawable(reverseOrderApplied ?
                    R.drawable.icon_reverse_order_light: R.drawable.icon_order_light);
        }

        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its own minimum size. The theme methods and the order click do the same.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        orderButton.setCompoundDrawables(icon, null, null, null);
        orderButton.setText(reverseOrderApplied ? "" : "");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

    /**
     * Opens an online book: type 0 with a non-zero id, because onHandleIntent finishes the
     * activity when the id is 0. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity
     * start it.
     */
    public static void start(Context context, String from, long bookId) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("book_type", 0);
        intent.putExtra("book_id", bookId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Opens a local text file: type 1 with a non-empty path, or onHandleIntent finishes the
     * activity.
     */
    public static void start(Context context, String from, String localBookPath) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("book_type", 1);
        intent.putExtra("param_local_book_path", localBookPath);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Left empty so the base class does not style the status bar, since onCreate makes the window
     * full screen.
     */
    @Override
    protected void initStatusBar() {
    }

    /**
     * Restyles the title bar, bottom menu, catalog drawer and order icon in dark colors and sets
     * the night flag. It does not save the preference or repaint the pages; the night button click
     * does both after calling it.
     */
    private void setNightTheme(){
        nightThemeApplied = true;

        titleBar.setBarBackgroundColor(ResUtils.getColor(R.color.black_ff333333));
        titleBar.setLeftIcon(R.drawable.icon_back);
        titleBar.setRightIcon(R.drawable.icon_book_share_night);
        titleBar.getTextView(Gravity.CENTER).setTextColor(ResUtils.getColor(R.color.white));
        findView(R.id.bottom_line).setVisibility(View.GONE);

        menuLayout.setBackgroundColor(ResUtils.getColor(R.color.black_ff333333));

        Drawable catalog = ResUtils.getDrawable(R.drawable.icon_catalog_dark);
        catalog.setBounds(0, 0, catalog.getMinimumWidth(), catalog.getMinimumHeight());

        Drawable night = ResUtils.getDrawable(R.drawable.icon_bright_high_dark);
        night.setBounds(0, 0, night.getMinimumWidth(), night.getMinimumHeight());

        Drawable setting = ResUtils.getDrawable(R.drawable.icon_setting_dark);
        setting.setBounds(0, 0, setting.getMinimumWidth(), setting.getMinimumHeight());

        catalogButton.setTextColor(ResUtils.getColor(R.color.white));
        catalogButton.setCompoundDrawables(null, catalog, null, null);

        nightButton.setTextColor(ResUtils.getColor(R.color.white));
        nightButton.setText("");
        nightButton.setCompoundDrawables(null, night, null, null);

        settingButton.setTextColor(ResUtils.getColor(R.color.white));
        settingButton.setCompoundDrawables(null, setting, null, null);

        findView(R.id.rl_catalog_root).setBackgroundColor(ResUtils.getColor(R.color.black_ff333333));
        TextView catalogRoot = (TextView) findView(R.id.tv_catalog);
        catalogRoot.setTextColor(ResUtils.getColor(R.color.white));

        orderButton.setTextColor(ResUtils.getColor(R.color.white));
        Drawable icon = getResources().getDrawable(reverseOrderApplied ?
                R.drawable.icon_reverse_order_dark: R.drawable.icon_order_dark);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        orderButton.setCompoundDrawables(icon, null, null, null);

        closeCatalogButton.setImageResource(R.drawable.icon_close_catalog_dark);
    }

    /**
     * The day twin of setNightTheme. It restores light colors on the same views and clears the
     * night flag, and it also has no effect on the saved preference or the page rendering.
     */
    private void setDayTheme() {
        nightThemeApplied = false;

        titleBar.setBarBackgroundColor(ResUtils.getColor(R.color.white));
        titleBar.setLeftIcon(R.drawable.icon_back_black);
        titleBar.setRightIcon(R.drawable.icon_book_share_light);
        titleBar.getTextView(Gravity.CENTER).setTextColor(ResUtils.getColor(R.color.gray_7_323232));
        findView(R.id.bottom_line).setVisibility(View.VISIBLE);

        menuLayout.setBackgroundColor(ResUtils.getColor(R.color.white));

        Drawable catalog = ResUtils.getDrawable(R.drawable.icon_catalog_light);
        catalog.setBounds(0, 0, catalog.getMinimumWidth(), catalog.getMinimumHeight());

        Drawable night = ResUtils.getDrawable(R.drawable.icon_night);
        night.setBounds(0, 0, night.getMinimumWidth(), night.getMinimumHeight());

        Drawable setting = ResUtils.getDrawable(R.drawable.icon_setting_light);
        setting.setBounds(0, 0, setting.getMinimumWidth(), setting.getMinimumHeight());

        catalogButton.setTextColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
        catalogButton.setCompoundDrawables(null, catalog, null, null);

        nightButton.setTextColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
        nightButton.setText("");
        nightButton.setCompoundDrawables(null, night, null, null);

        settingButton.setTextColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
        settingButton.setCompoundDrawables(null, setting, null, null);

        findView(R.id.rl_catalog_root).setBackgroundColor(ResUtils.getColor(R.color.white));
        TextView catalogRoot = (TextView) findView(R.id.tv_catalog);
        catalogRoot.setTextColor(ResUtils.getColor(R.color.gray_7_323232));

        orderButton.setTextColor(ResUtils.getColor(R.color.gray_7_323232));
        Drawable icon = getResources().getDrawable(reverseOrderApplied ?
                R.drawable.icon_reverse_order_light: R.drawable.icon_order_light);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        orderButton.setCompoundDrawables(icon, null, null, null);

        closeCatalogButton.setImageResource(R.drawable.icon_close_catalog_light);
    }

    /**
     * Reads bookId, bookType, from and localBookPath, so those fields must already be filled by
     * onHandleIntent before this runs. The brightness, overlay and night theme are applied before
     * the load starts, so the first page already draws in the saved look.
     */
    @Override
    protected void initView() {
        drawerLayout = (DrawerLayout) findView(R.id.dl_root);
        catalogButton = (TextView) findView(R.id.btn_catalog);
        nightButton = (TextView) findView(R.id.btn_night);
        settingButton = (TextView) findView(R.id.btn_setting);
        pageView = (PageView) findView(R.id.page_view);
        errorLayout = (RelativeLayout) findView(R.id.rl_error);
        guideView = (ImageView) findView(R.id.iv_guide);
        titleBar.setPlusStatusHeight(false);

        menuLayout = (RelativeLayout) findView(R.id.rl_menu);
        orderButton = (TextView) findView(R.id.tv_order);
        closeCatalogButton = (ImageView) findView(R.id.iv_close_catalog);

        settingDialog = new ReadSettingDialog(this, this);
        // The share icon is shown only when the SDK app type is 0. onBookLoaded can hide it again,
        // and showLocalBook always hides it.
        titleBar.setRightIconVisible(NovelSdk.getInstance().getAppType() == 0);
        titleBar.setRightIcon(R.drawable.icon_book_share_light);
        ((ImageView) findView(R.id.iv_net_error)).setImageResource(NovelSdk.getInstance().getAppType() == 0 ? R.drawable.error_no_network : R.drawable.error_no_network_red);

        // While locked closed, swipe gestures cannot open the catalog drawer; it opens only
        // through openDrawer in showCatalog.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setFocusableInTouchMode(false);

        catalogList = (CRecyclerView) findView(R.id.rv_catalog);
        catalogList.setMode(CRecyclerView.RefreshMode.DISABLED);
        // The adapter starts empty and is filled by onBookLoaded or showLocalBook.
        catalogAdapter = new BaseRecyclerAdapter<>(CatalogCell.FACTORY);
        catalogLayoutManager = new MeltezoLinearLayoutManager(this, getClass().getName());
        catalogList.setAdapter(catalogAdapter, catalogLayoutManager);

        pageView.setFrom(from);
        titleBar.setLeftClickListener(v -> onBackPressed());
        pageView.setActionListener(new PageView.ActionListener() {
            @Override
            public void onPageLoaded() {
                hideLoading();

                if (!AppSettings.getInstance().isGuideShown()) {
                    guideView.setVisibility(View.VISIBLE);
                    AppSettings.getInstance().markGuideShown();
                }
            }

            @Override
            public void onMenuToggled(boolean show) {
                titleBar.setVisibility(show ? View.VISIBLE : View.GONE);

                if (menuVisible) {
                    menuVisible = false;
                    titleBar.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                } else {
                    menuVisible = true;
                    titleBar.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);

                    SensorsEvent.create("AppClick")
                            .put("element_page", "")
                            .put("element_name", "")
                            .put("article_id", bookId)
                            .put("season_id", pageView.getPageLoader().getChapterId())
                            .put("client_time", System.currentTimeMillis())
                            .send();
                }
            }
        });

        // Moves the loader to the tapped chapter, then closes both the drawer and the menu. The
        // loading state lasts until onPageLoaded fires for the new page.
        catalogAdapter.setOnItemClickListener((adapter, v, pos) -> {
            CatalogBean catalog = (CatalogBean) adapter.getData().get(pos);
            pageView.getPageLoader().setChapterId(catalog.getChapterId());
            drawerLayout.closeDrawer(Gravity.START);

            pageView.dismissMenu();
            showLoading();
        });

        // Tapping the error screen retries loadBook with the current book id.
        ViewClicks.clicks(errorLayout)
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((ReaderContract.BaseBookDetailPresenter) getPresenter()).loadBook(bookId);
                    }
                });

        ViewClicks.clicks(guideView)
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        guideView.setVisibility(View.GONE);
                    }
                });

        ViewClicks.clicks(catalogButton)
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        showCatalog();

                        SensorsEvent.create("AppClick")
                                .put("element_page", "")
                                .put("element_name", "")
                                .put("article_id", bookId)
                                .put("season_id", pageView.getPageLoader().getChapterId())
                                .put("client_time", System.currentTimeMillis())
                                .send();
                    }
                });

        // Flips the night flag first. The theme method then sets it to the same value, the choice
        // is saved, and the page view repaints with the new theme.
        ViewClicks.clicks(nightButton)
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        nightThemeApplied = !nightThemeApplied;

                        if (nightThemeApplied) {
                            setNightTheme();

                            SensorsEvent.create("AppClick")
                                    .put("element_page", "")
                                    .put("element_name", "")
                                    .put("article_id", bookId)
                                    .put("season_id", pageView.getPageLoader().getChapterId())
                                    .put("client_time", System.currentTimeMillis())
                                    .send();
                        } else {
                            setDayTheme();

                            SensorsEvent.create("AppClick")
                                    .put("element_page", "")
                                    .put("element_name", "")
                                    .put("article_id", bookId)
                                    .put("season_id", pageView.getPageLoader().getChapterId())
                                    .put("client_time", System.currentTimeMillis())
                                    .send();
                        }

                        ReaderPrefs.getInstance().setNightMode(nightThemeApplied);
                        pageView.applyTheme();
                    }
                });


        ViewClicks.clicks(settingButton)
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        settingDialog.show();
                        SensorsEvent.create("AppClick")
                                .put("element_page", "")
                                .put("element_name", "")
                                .put("article_id", bookId)
                                .put("season_id", pageView.getPageLoader().getChapterId())
                                .put("client_time", System.currentTimeMillis())
                                .send();
                    }
                });

        ViewClicks.clicks(closeCatalogButton)
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                });

        // Reverses the adapter's list in place and scrolls to the top. The first row is then the
        // last chapter, or the first again after a second tap. Catalog taps still work because
        // they read the row at the tapped position.
        ViewClicks.clicks(orderButton)
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        reverseOrderApplied = !reverseOrderApplied;
                        Drawable icon;
                        if (nightThemeApplied) {
                            icon = getResources().getDrawable(reverseOrderApplied ?
                                    R.drawable.icon_reverse_order_dark: R.drawable.icon_order_dark);
                        } else {
                            icon = getResources().getDrawable(reverseOrderApplied ?
                                    R.drawable.icon_reverse_order_light: R.drawable.icon_order_light);
                        }
                        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                        orderButton.setCompoundDrawables(icon, null, null, null);
                        orderButton.setText(reverseOrderApplied ? "" : "");
                        Collections.reverse(catalogAdapter.getData());
                        catalogAdapter.notifyDataSetChanged();
                        catalogLayoutManager.scrollToPosition(0);
                    }
                });

        // 初始化亮度
        if (!ReaderPrefs.getInstance().isAutoBrightness()) {
            int brightness = ReaderPrefs.getInstance().getBrightness();
            if (brightness < 0) {
                brightness = BrightnessUtils.getScreenBrightness(this);
            }
            BrightnessUtils.setScreenBrightness(this, brightness);
        }

        // The flag records that the overlay is on, so that onEyeProtectionChanged can skip changes
        // that are already in effect.
        if (ReaderPrefs.getInstance().isEyeProtection()) {
            showBrightnessOverlay();
            brightnessOverlayShown = true;
        }

        if (ReaderPrefs.getInstance().isNightMode()) {
            setNightTheme();
        }

        // Checked once here. The shelf state is not read again, so a book added elsewhere during
        // this visit still triggers the shelf dialog on back press.
        inBookshelf = BookshelfManager.getInstance().hasBook(bookId);
        titleBar.setRightClickListener(v -> {
            ((ReaderContract.BaseBookDetailPresenter) getPresenter()).shareBook();
        });

        // The loader type must be set before the load request, because the load callbacks return
        // early when the loader's class does not match.
        if (bookType == 0) {
            pageView.setPageLoaderType(0);
            ((ReaderContract.BaseBookDetailPresenter) getPresenter()).loadBook(bookId);
        } else {
            pageView.setPageLoaderType(1);
            ((ReaderContract.BaseBookDetailPresenter) getPresenter()).loadLocalBook(localBookPath);
        }

    }

    /**
     * Hides the pages and shows the tappable error screen, which retries the load.
     */
    @Override
    public void onLoadFailed() {
        pageView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        hideLoading();
    }

    @Override
    protected void initData() {
    }

    /**
     * Returns early unless the loader is a PageLoader2, so it does nothing after a local book was
     * set up. The title comes from the reading history, and it stays unchanged when there is no
     * history.
     */
    @Override
    public void onBookLoaded(BookDetailBean bookDetail, List<CatalogBean> catalogs, ReadHistory history) {
        if (!(pageView.getPageLoader() instanceof PageLoader2)) return;

        errorLayout.setVisibility(View.GONE);
        pageView.setVisibility(View.VISIBLE);

        PageLoader2 pageLoader = (PageLoader2) pageView.getPageLoader();

        this.bookDetail = bookDetail;
        pageLoader.setBook(bookDetail, catalogs, history, bookId);
        if (history != null) {
            titleBar.setTitle(history.getName());
        }

        // The list is copied because the order button reverses the adapter's data in place, and
        // the copy keeps the presenter's own list untouched.
        catalogAdapter.setData(new ArrayList<>(catalogs));

        // 关闭右上角分享功能.
        if (bookDetail.getStatus() == 0) {
            titleBar.setRightIconVisible(false);
        }

        ((ReaderContract.BaseBookDetailPresenter) getPresenter()).onBookDisplayed();

        UmengEvent.create("tip_bookname").put("name", bookDetail.getName()).put("label", bookDetail.getCategoryName()).send();
        UmengEvent.create("tip_bookname_new").put("name", bookDetail.getName()).put("label", bookDetail.getCategoryName()).send();

        // Called last, after the adapter holds the new catalog.
        updateOrderButton();
    }

    /**
     * Returns early unless the loader is a LocalTxtPageLoader. It builds catalog rows from the
     * file's chapters, using each chapter's start position as the row's chapter id. A tapped row
     * therefore passes that position to setChapterId, and showCatalog compares it with the
     * loader's getChapterId.
     */
    @Override
    public void showLocalBook(LocalBook localBook, List<LocalTxtBookChapter> chapters) {
        if (!(pageView.getPageLoader() instanceof LocalTxtPageLoader)) return;

        this.localBook = localBook;

        errorLayout.setVisibility(View.GONE);
        pageView.setVisibility(View.VISIBLE);
        titleBar.setRightIconVisible(false);

        LocalTxtPageLoader pageLoader = (LocalTxtPageLoader)pageView.getPageLoader();
        pageLoader.open(localBook, chapters);

        List<CatalogBean> catalogs = new ArrayList<>();
        for (LocalTxtBookChapter chapter : chapters) {
            CatalogBean catalog = new CatalogBean();
            catalog.setChapterId(chapter.getStartPos());
            catalog.setBookName(this.localBook == null ? "" : this.localBook.getName());
            catalog.setChapterTitle(chapter.getName());
            catalog.setNight(nightThemeApplied);
            catalogs.add(catalog);
        }
        catalogAdapter.setData(catalogs);
        ((ReaderContract.BaseBookDetailPresenter) getPresenter()).onBookDisplayed();

        updateOrderButton();
    }

    /**
     * createPresenter delegates here. Whatever this returns must implement
     * BaseBookDetailPresenter, because every presenter call in this class casts to it.
     */
    @Nullable
    protected ReaderContract.BaseBookDetailPresenter createReaderPresenter() {
        return new BookDetailPresenter();
    }

    @Override
    @Nullable
    protected BasePresenter createPresenter() {
        return createReaderPresenter();
    }

    /**
     * Missing extras default to type 0 and id 0, and a missing origin becomes an empty string. For
     * example, an intent with book_type 1 and no path, or with type 0 and id 0, finishes the
     * activity at once.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        bookType = intent.getIntExtra("book_type", 0);
        bookId = intent.getLongExtra("book_id", 0);
        String from = intent.getStringExtra("from");
        this.from = StringUtils.isEmpty(from) ? "" : from;
        localBookPath = intent.getStringExtra("param_local_book_path");

        if ((bookType == 0 && bookId == 0) || (bookType == 1 && StringUtils.isEmpty(localBookPath))) {
            finish();
        }
    }

    /**
     * Called after the text layout changes in settings; the page view re-lays out its pages.
     */
    @Override
    public void onLayoutChanged() {
        pageView.reload();
    }

    /**
     * Called after the page-turn animation mode changes in settings; any turn in progress is
     * cancelled.
     */
    @Override
    public void onAnimModeChanged() {
        pageView.cancelAnimation();
    }

    /**
     * Returns early when the setting already matches the overlay state. Without that check a
     * second overlay could be stacked on the first, and hiding would remove only the last one
     * created.
     */
    @Override
    public void onEyeProtectionChanged() {
        if (ReaderPrefs.getInstance().isEyeProtection() == brightnessOverlayShown) return;

        if (ReaderPrefs.getInstance().isEyeProtection()) {
            showBrightnessOverlay();
            brightnessOverlayShown = true;
        } else {
            hideBrightnessOverlay();
            brightnessOverlayShown = false;
        }
    }

    /**
     * Choosing a reading background leaves night mode. The day colors are restored and the
     * preference is cleared before the pages repaint.
     */
    @Override
    public void onBackgroundChanged() {
        if (pageView != null) {
            if (nightThemeApplied) {
                setDayTheme();
                ReaderPrefs.getInstance().setNightMode(false);
            }

            pageView.applyTheme();
        }
    }

    // 显示蒙层
    private void showBrightnessOverlay() {
        // The overlay is a 40% opaque view added to the decor view, and it takes no touches. Any
        // exception is caught and printed, so the reader keeps working without the overlay.
        try {
            brightnessOverlay = new View(ReaderActivity.this);
            brightnessOverlay.setBackgroundColor(Color.parseColor(""));
            brightnessOverlay.setAlpha(0.4f);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            FrameLayout decorView = (FrameLayout)getWindow().getDecorView();
            decorView.addView(brightnessOverlay);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // 隐藏蒙层
    private void hideBrightnessOverlay() {
        // Removes only the overlay created last, and does nothing if none was created.
        try {
            if (brightnessOverlay != null) {
                FrameLayout decorView = (FrameLayout)getWindow().getDecorView();
                decorView.removeView(brightnessOverlay);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reports the chapter the loader is on, which the presenter reads through the contract.
     */
    @Override
    public long getCurrentChapterId() {
        return pageView.getPageLoader().getChapterId();
    }

    /**
     * Local books, and books already on the shelf, close normally. Otherwise a dialog offers to
     * add the book to the shelf: the first action just finishes, and the second adds the book and
     * then finishes. Both actions report the time spent in whole seconds, so a visit of 90500 ms
     * sends 90.
     */
    @Override
    public void onBackPressed() {
        if (!inBookshelf && bookType != 1) {
            new AddBookshelfDialog(
                    this,
                    v -> {
                        finish();
                        AppEventTracker.trackElementClick("", "");
                        String time = (System.currentTimeMillis() - enterTime) / 1000 + "";
                        UmengEvent.create("tip_button2_click")
                                .put("time", time)
                                .put("name", bookDetail == null ? "" : bookDetail.getName())
                                .put("label", bookDetail == null ? "" : bookDetail.getCategoryName())
                                .send();
                    },
                    v -> {
                        // 点击加入书架, 此处就可以从history中找到对应的数据.
                        ReadHistory history = ReadHistoryManager.getInstance().findRecord(bookId);
                        // The shelf entry is built from the reading history of this book, and
                        // nothing is saved when no history record exists.
                        if (EmptyUtils.isNotEmpty(history)) {
                            Bookshelf bookshelf = BookshelfManager.getInstance().fromReadHistory(history);
                            BookshelfManager.getInstance().saveBook(bookshelf);

                            ToastUtils.show("");
                        }

                        AppEventTracker.trackElementClick("", "");
                        AppEventTracker.trackAddShelf(UserManager.getInstance().getUserIdString(), "", from, bookId + "");

                        String time = (System.currentTimeMillis() - enterTime) / 1000 + "";
                        UmengEvent.create("tip_button1_click")
                                .put("time", time)
                                .put("name", bookDetail == null ? "" : bookDetail.getName())
                                .put("label", bookDetail == null ? "" : bookDetail.getCategoryName())
                                .send();

                        finish();
                    }
            ).show();

            UmengEvent.create("tip_exposure")
                    .put("name", bookDetail == null ? "" : bookDetail.getName())
                    .put("label", bookDetail == null ? "" : bookDetail.getCategoryName())
                    .send();

            AppEventTracker.trackElementClick("", "");
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 沉浸式
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate, so it is already in place when the
        // base class sets up the window content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Registered here and unregistered at the end of onDestroy, so bus events arrive only
        // while this activity exists.
        EventBus.getInstance().register(this);

        // 初始化参数
        enterTime = System.currentTimeMillis();
    }

    /**
     * The chapter id is read before pageView.release(). It is 0 when the view or its loader was
     * never set up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        long chapterId = (pageView != null && pageView.getPageLoader() != null) ? pageView.getPageLoader().getChapterId() : 0;

        if (pageView != null) {
            pageView.release();
        }

        SensorsEvent.create("AppClick")
                .put("element_page", "")
                .put("element_name", "")
                .put("article_id", bookId)
                .put("season_id", chapterId)
                .put("client_time", System.currentTimeMillis())
                .send();

        // 更新阅读历史
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                ReadHistoryManager.getInstance().uploadRecord(bookId);
                if (BookshelfManager.getInstance().hasBook(bookId)) {
                    Bookshelf bookshelf = BookshelfManager.getInstance().fromReadHistory(ReadHistoryManager.getInstance().findRecord(bookId));
                    BookshelfManager.getInstance().saveBook(bookshelf);
                }
            }
        });

        EventBus.getInstance().unregister(this);
    }

    /**
     * Ignores events that arrive while finishing, and empty events. The three actions handled are:
     * refresh the ad config after a reward video and reload the pages, turn to the next page, or
     * close the reader from the end page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        if(isFinishing() || EmptyUtils.isEmpty(event)) {
            return;
        }

        switch (event.getAction()) {
            case "encourage_video/finish/reader":
                AvoidAdManager.getInstance()
                        .refreshConfig()
                        .compose(bindToLifecycle())
                        .subscribe(new ResponseObserver(){

                            @Override
                            public void onSuccess(Object o) {
                                onAdLoaded((UserAdInfoBean) o);
                            }

                            public void onAdLoaded(UserAdInfoBean result) {
                                // 刷新界面
                                pageView.reload();
                                ToastUtils.showLong("" + AvoidAdManager.getInstance().getWatchVideoMinute() + "");
                            }
                        });
                break;
            case "common/reader/reader_next_page":
                if (pageView != null) {
                    pageView.turnToNext();
                }
                break;
            case "common/reader/end_page_click_event":
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Forwards pause and resume to the presenter, in step with this activity's lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((ReaderContract.BaseBookDetailPresenter) getPresenter()).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ReaderContract.BaseBookDetailPresenter) getPresenter()).onResume();
    }

}
