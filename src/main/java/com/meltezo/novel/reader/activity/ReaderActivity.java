/*
 * Runs the book reading screen: it takes a book id and a source tag from the launching intent,
 * sets up a PageView for paging and a drawer that lists the catalog, and asks the presenter to
 * load the book once the page loader reports ready. The presenter answers through onBookLoaded or
 * showError, which feed the page loader and the catalog adapter or swap in the error layout. Menu
 * buttons switch the night and day styling, open the settings dialog and reverse the catalog
 * order, and ReadSettings is read at startup for brightness, eye protection and night mode. On
 * back, if the book was not on the bookshelf when the screen opened, a dialog offers to add it; on
 * destroy, the reading history is updated through RxViewClick.runAsync. An event bus subscription
 * handles the end-of-book action by returning to the home screen.
 */
package com.meltezo.novel.reader.activity;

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

import com.meltezo.base.activity.BaseActivity;
import com.meltezo.base.presenter.BasePresenter;
import com.meltezo.commonutil.event.EventBusHelper;
import com.meltezo.commonutil.event.MessageEvent;
import com.meltezo.commonutil.rx.RxViewClick;
import com.meltezo.commonutil.rx.callback.ActionTask;
import com.meltezo.commonutil.rx.callback.ClickConsumer;
import com.meltezo.commonutil.ObjectUtils;
import com.meltezo.commonutil.ResourceUtils;
import com.meltezo.commonutil.StringUtils;
import com.meltezo.novel.book.view.AddBookshelfDialog;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.model.stats.EventLogger;
import com.meltezo.novel.model.stats.StatsTracker;
import com.meltezo.novel.model.guide.GuideManager;
import com.meltezo.novel.model.data.book.bean.BookDetailBean;
import com.meltezo.novel.model.data.book.bean.CatalogBean;
import com.meltezo.novel.model.data.user.manager.BookshelfManager;
import com.meltezo.novel.model.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.model.data.user.manager.UserInfo;
import com.meltezo.novel.model.database.entity.Bookshelf;
import com.meltezo.novel.model.database.entity.ReadHistory;
import com.meltezo.novel.reader.adapter.CatalogItemBinder;
import com.meltezo.novel.reader.contract.ReaderContract;
import com.meltezo.novel.reader.presenter.ReaderPresenter;
import com.meltezo.novel.reader.core.setting.ReadSettings;
import com.meltezo.novel.reader.core.loader.PageLoader;
import com.meltezo.novel.reader.core.util.BrightnessUtils;
import com.meltezo.novel.reader.core.widget.PageView;
import com.meltezo.novel.reader.view.ReadSettingDialog;
import com.meltezo.widget.toast.ToastUtils;
import com.meltezo.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.widget.baseRecyclerView.adapter.ListRecyclerAdapter;
import com.meltezo.widget.baseRecyclerView.adapter.base.RecyclerDataAdapter;
import com.douyue.novel.R;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the reader view for the presenter and as the listener for ReadSettingDialog, so both
 * the presenter's load results and the dialog's setting changes come back through the methods of
 * this class.
 */
public class ReaderActivity extends BaseActivity implements ReaderContract.ReaderViewContract,
        ReadSettingDialog.ReadSettingListener {
    private DrawerLayout drawerLayout;
    private TextView catalogButton;
    private TextView nightButton;
    private TextView settingButton;
    private RelativeLayout errorLayout;
    private ImageView guideImage;
    private CRecyclerView catalogRecyclerView;
    private ListRecyclerAdapter catalogAdapter;

    private RelativeLayout menuLayout;
    private TextView orderText;
    private ImageView closeCatalogImage;
    private ReadSettingDialog readSettingDialog;
    private PageView pageView;

    private View maskView;
    private BookDetailBean bookDetail;
    /**
     * Falls back to 0 when the intent has no "book_id" extra; the same id is used for loading, for
     * stats events, for the bookshelf check and for the history update.
     */
    private long bookId;
    /**
     * Read once in initViews and never refreshed, so onBackPressed decides from the bookshelf
     * state at the time the screen opened.
     */
    private boolean inBookshelf;

    /**
     * Holds the source tag from the intent; it is handed to PageView and to the add-to-bookshelf
     * event log.
     */
    private String from = "";

    /**
     * Flipped on each onMenuToggle call; the visibility of the title bar and the bottom menu
     * follows this flag.
     */
    private boolean menuVisible = false;
    /**
     * Starts false and becomes true in initViews when ReadSettings has night mode on.
     * applyNightTheme and applyDayTheme set it, and the catalog icons and item styling are chosen
     * from it.
     */
    private boolean nightMode;
    private MeltezoLinearLayoutManager layoutManager;
    /**
     * True while this activity has added the eye-protection mask view; onEyeProtectionChanged
     * compares it with the setting so that the mask is added or removed only on a real change.
     */
    private boolean keepScreenOn;
    private boolean ascendingOrder = true;//true:正序，false：逆序

    @Override
    protected void doNothingSecondary() {

    }

    @Override
    protected void doNothingInit() {

    }

    @Override
    protected void readIntentExtras(Intent intent) {
        bookId = intent.getLongExtra("book_id", 0);
        String from = intent.getStringExtra("from");
        // getStringExtra returns null when the extra is absent; whenever StringUtils reports the
        // value empty, the field is set to "" instead.
        this.from = StringUtils.isEmpty(from) ? "" : from;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

    @Override
    protected void initViews() {
        drawerLayout = (DrawerLayout) findView(R.id.dl_root);
        catalogButton = (TextView) findView(R.id.btn_catalog);
        nightButton = (TextView) findView(R.id.btn_night);
        settingButton = (TextView) findView(R.id.btn_setting);
        pageView = (PageView) findView(R.id.page_view);
        errorLayout = (RelativeLayout) findView(R.id.rl_error);
        guideImage = (ImageView) findView(R.id.iv_guide);
        titleBar.setPlusStatusHeight(false);
        menuLayout = (RelativeLayout) findView(R.id.rl_menu);
        orderText = (TextView) findView(R.id.tv_order);
        closeCatalogImage = (ImageView) findView(R.id.iv_close_catalog);
        // The activity is passed as the ReadSettingListener, so changes made in the dialog arrive
        // at onTextLayoutChanged, onPageModeChanged, onEyeProtectionChanged and
        // onBackgroundColorChanged below.
        readSettingDialog = new ReadSettingDialog(this, ReaderActivity.this);

        this.titleBar.setRightIcon(R.drawable.icon_book_share_light);
        // Locked closed, swipe gestures cannot open the catalog drawer; it opens only through
        // openDrawer in openCatalog and closes through closeDrawer calls.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setFocusableInTouchMode(false);
        catalogRecyclerView = (CRecyclerView) findView(R.id.rv_catalog);
        catalogRecyclerView.setMode(CRecyclerView.Mode.DISABLED);
        catalogAdapter = new ListRecyclerAdapter<>(CatalogItemBinder.INSTANCE);
        layoutManager = new MeltezoLinearLayoutManager(this,getClass().getName());
        catalogRecyclerView.setAdapter(catalogAdapter, layoutManager);

        // The source tag reaches PageView during view setup, before the loader-ready callback
        // triggers the first load.
        pageView.setFrom(from);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pageView.setActionListener(new PageView.ReadActionListener() {
            @Override
            public void onLoaderReady() {
                ((ReaderContract.ReaderPresenterContract) getPresenter()).loadBook(bookId);
            }

            @Override
            public void onMenuToggle(boolean show) {
                titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
                // The branch depends on menuVisible, not on the show argument. Opening the menu
                // also sends an AppClick stats event with the current chapter id; closing it sends
                // none.
                if (menuVisible) {
                    menuVisible = false;
                    titleBar.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                } else {
                    menuVisible = true;
                    titleBar.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    StatsTracker.event("AppClick").put("element_page", "").put("element_name", "").put("article_id", bookId).put("season_id", pageView.getPageLoader().getCurrentChapterId()).put("client_time", System.currentTimeMillis()).submit();
                }
            }

            @Override
            public void onPagesSet() {
                // Loading is hidden once pages are set; showError hides it as well when the load
                // fails.
                hideLoading();

                // The guide overlay appears only the first time pages are set while GuideManager
                // has not marked it shown, and it is marked at once, so it shows once until that
                // flag is cleared.
                if (!GuideManager.getInstance().isShown()) {
                    guideImage.setVisibility(View.VISIBLE);
                    GuideManager.getInstance().markShown();
                }
            }
        });

        catalogAdapter.setOnItemClickListener(new RecyclerDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerDataAdapter sender, View view, int position) {
                // The bean is read from the adapter's current data at the tapped position, and the
                // jump uses its chapter id, so the jump stays correct whether the list is in
                // ascending or reversed order.
                CatalogBean catalogBean = (CatalogBean) sender.getData().get(position);
                pageView.getPageLoader().jumpToChapter(catalogBean.getChapterId());

                // Both the drawer and the reading menu are closed before refreshContent is called.
                drawerLayout.closeDrawer(Gravity.START);
                pageView.hideMenu();

                refreshContent();
            }
        });

        RxViewClick.clicks(errorLayout)
                .bindLifecycle(lifecycleProvider())
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        ((ReaderContract.ReaderPresenterContract) getPresenter()).loadBook(bookId);
                    }
                });

        //引导layout 的监听
        RxViewClick.clicks(guideImage)
                .bindLifecycle(lifecycleProvider())
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        guideImage.setVisibility(View.GONE);
                    }
                });

        RxViewClick.clicks(catalogButton)
                .bindLifecycle(lifecycleProvider())
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        openCatalog();
                        StatsTracker.event("AppClick").put("element_page", "").put("element_name", "").put("article_id", bookId).put("season_id", pageView.getPageLoader().getCurrentChapterId()).put("client_time", System.currentTimeMillis()).submit();
                    }
                });

        RxViewClick.clicks(nightButton)
                .bindLifecycle(lifecycleProvider())
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        // Both theme methods also set nightMode themselves; here the flag is
                        // flipped first to choose the branch. ReadSettings is updated before
                        // pageView.switchTheme() is called.
                        nightMode = !nightMode;
                        if (nightMode) {
                            applyNightTheme();
                            StatsTracker.event("AppClick").put("element_page", "").put("element_name", "").put("article_id", bookId).put("season_id", pageView.getPageLoader().getCurrentChapterId()).put("client_time", System.currentTimeMillis()).submit();
                        } else {
                            applyDayTheme();
                            StatsTracker.event("AppClick").put("element_page", "").put("element_name", "").put("article_id", bookId).put("season_id", pageView.getPageLoader().getCurrentChapterId()).put("client_time", System.currentTimeMillis()).submit();
                        }
                        ReadSettings.getInstance().setNightMode(nightMode);
                        pageView.switchTheme();
                    }
                });

        RxViewClick.clicks(settingButton)
                .bindLifecycle(lifecycleProvider())
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        readSettingDialog.show();
                        StatsTracker.event("AppClick").put("element_page", "").put("element_name", "").put("article_id", bookId).put("season_id", pageView.getPageLoader().getCurrentChapterId()).put("client_time", System.currentTimeMillis()).submit();
                    }
                });

        RxViewClick.clicks(closeCatalogImage)
                .bindLifecycle(lifecycleProvider())
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                });

        RxViewClick.clicks(orderText)
                .bindLifecycle(lifecycleProvider())
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        // The sort icon is picked from both the theme and the new order, giving
                        // four drawables. The adapter list is reversed in place and the view
                        // scrolls to the top; openCatalog searches this same reversed list, so it
                        // still finds the current chapter.
                        ascendingOrder = !ascendingOrder;
                        Drawable drawableOrder;
                        if (nightMode) {
                            drawableOrder = getResources().getDrawable(ascendingOrder ? R.drawable.icon_order_dark : R.drawable.icon_reverse_order_dark);
                        } else {
                            drawableOrder = getResources().getDrawable(ascendingOrder ? R.drawable.icon_order_light : R.drawable.icon_reverse_order_light);
                        }
                        drawableOrder.setBounds(0, 0, drawableOrder.getMinimumWidth(), drawableOrder.getMinimumHeight());
                        orderText.setCompoundDrawables(drawableOrder, null, null, null);
                        orderText.setText(ascendingOrder ? "" : "");
                        Collections.reverse(catalogAdapter.getData());
                        catalogAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPosition(0);
                    }
                });

        // Manual brightness is applied only when auto brightness is off. A negative stored value
        // falls back to the system brightness; for example, a stored -1 becomes whatever
        // BrightnessUtils.getSystemBrightness returns.
        if (!ReadSettings.getInstance().isAutoBrightness()) {
            int brightness = ReadSettings.getInstance().getBrightness();
            if (brightness < 0) brightness = BrightnessUtils.getSystemBrightness(this);
            BrightnessUtils.setBrightness(this, brightness);
        }

        // keepScreenOn is set together with the mask so that a later onEyeProtectionChanged with
        // the same setting returns early instead of adding a second mask.
        if (ReadSettings.getInstance().isEyeProtection()) {
            addMaskView();
            keepScreenOn = true;
        }

        // Only the menu chrome is styled here; the nightMode field is set inside applyNightTheme.
        if (ReadSettings.getInstance().isNightMode()) applyNightTheme();

        // This value is checked once here and is not updated if the user adds the book some other
        // way while reading.
        inBookshelf = BookshelfManager.getInstance().isInBookshelf(bookId);

        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReaderContract.ReaderPresenterContract) getPresenter()).onRightAction();
            }
        });
    }

    /**
     * Marks every catalog item with the current night flag and with whether it is the chapter now
     * shown, then scrolls that item to the top and opens the drawer. For example, if the current
     * chapter id is 42 and it sits at index 7, position becomes 7 and
     * scrollToPositionWithOffset(7, 0) puts it at the top of the list. If no item matches,
     * position stays 0 and the list starts at its first item.
     */
    private void openCatalog() {
        long chapterId = pageView.getPageLoader().getCurrentChapterId();
        int position = 0;
        for (int index = 0; index < catalogAdapter.getData().size(); index++) {
            CatalogBean catalogBean = (CatalogBean) catalogAdapter.getData().get(index);
            catalogBean.setNight(nightMode);
            if (catalogBean.getChapterId() == chapterId) {
                catalogBean.setCur(true);
                position = index;
            } else {
                catalogBean.setCur(false);
            }
        }
        // One notify after the loop redraws all items with the new night and current flags.
        catalogAdapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position, 0);
        drawerLayout.openDrawer(Gravity.START);
    }

    @Nullable
    @Override
    protected BasePresenter providePresenter() {
        // Delegates to createPresenter, which can be overridden.
        return createPresenter();
    }

    public static void start(Context context, String from, long bookId) {
        Intent intent = new Intent(context, ReaderActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start the reader from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("book_id", bookId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the Tencent SDK's static handler with a null listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }

    /**
     * Sets nightMode and restyles the title bar, bottom menu, menu buttons and catalog drawer with
     * dark colors and icons. The page content is not restyled here; the night toggle and
     * onBackgroundColorChanged call pageView.switchTheme() separately.
     */
    private void applyNightTheme() {
        nightMode = true;

        titleBar.setBarColor(ResourceUtils.getColor(R.color.black_ff333333));
        titleBar.setLeftIcon(R.drawable.icon_back);
        titleBar.setRightIcon(R.drawable.icon_book_share_night);
        titleBar.getTitleView(Gravity.CENTER).setTextColor(ResourceUtils.getColor(R.color.white));
        findView(R.id.bottom_line).setVisibility(View.GONE);

        menuLayout.setBackgroundColor(ResourceUtils.getColor(R.color.black_ff333333));

        Drawable drawableCatalog = ResourceUtils.getDrawable(R.drawable.icon_catalog_dark);
        // setCompoundDrawables draws with the drawable's existing bounds, so each icon gets its
        // bounds set from its minimum size before it is attached.
        drawableCatalog.setBounds(0, 0, drawableCatalog.getMinimumWidth(), drawableCatalog.getMinimumHeight());
        Drawable drawableNight = ResourceUtils.getDrawable(R.drawable.icon_bright_high_dark);
        drawableNight.setBounds(0, 0, drawableNight.getMinimumWidth(), drawableNight.getMinimumHeight());
        Drawable drawableSet = ResourceUtils.getDrawable(R.drawable.icon_setting_dark);
        drawableSet.setBounds(0, 0, drawableSet.getMinimumWidth(), drawableSet.getMinimumHeight());

        catalogButton.setTextColor(ResourceUtils.getColor(R.color.white));
        catalogButton.setCompoundDrawables(null, drawableCatalog, null, null);
        nightButton.setTextColor(ResourceUtils.getColor(R.color.white));
        nightButton.setText("");
        nightButton.setCompoundDrawables(null, drawableNight, null, null);
        settingButton.setTextColor(ResourceUtils.getColor(R.color.white));
        settingButton.setCompoundDrawables(null, drawableSet, null, null);

        findView(R.id.rl_catalog_root).setBackgroundColor(ResourceUtils.getColor(R.color.black_ff333333));
        TextView tvCatelog = (TextView) findView(R.id.tv_catalog);
        tvCatelog.setTextColor(ResourceUtils.getColor(R.color.white));
        orderText.setTextColor(ResourceUtils.getColor(R.color.white));
        // The order icon is chosen from ascendingOrder so that the current sort direction stays
        // visible after the theme change.
        Drawable drawableOrder = getResources().getDrawable(ascendingOrder ? R.drawable.icon_order_dark : R.drawable.icon_reverse_order_dark);
        drawableOrder.setBounds(0, 0, drawableOrder.getMinimumWidth(), drawableOrder.getMinimumHeight());
        orderText.setCompoundDrawables(drawableOrder, null, null, null);
        closeCatalogImage.setImageResource(R.drawable.icon_close_catalog_dark);
    }

    /**
     * Mirror of applyNightTheme with light colors and icons; it clears nightMode and shows the
     * title bar's bottom line that the night theme hides.
     */
    private void applyDayTheme() {
        nightMode = false;

        titleBar.setBarColor(ResourceUtils.getColor(R.color.white));
        titleBar.setLeftIcon(R.drawable.icon_back_black);
        titleBar.setRightIcon(R.drawable.icon_book_share_light);
        titleBar.getTitleView(Gravity.CENTER).setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        findView(R.id.bottom_line).setVisibility(View.VISIBLE);

        menuLayout.setBackgroundColor(ResourceUtils.getColor(R.color.white));

        Drawable drawableCatalog = ResourceUtils.getDrawable(R.drawable.icon_catalog_light);
        drawableCatalog.setBounds(0, 0, drawableCatalog.getMinimumWidth(), drawableCatalog.getMinimumHeight());
        Drawable drawableNight = ResourceUtils.getDrawable(R.drawable.icon_night);
        drawableNight.setBounds(0, 0, drawableNight.getMinimumWidth(), drawableNight.getMinimumHeight());
        Drawable drawableSet = ResourceUtils.getDrawable(R.drawable.icon_setting_light);
        drawableSet.setBounds(0, 0, drawableSet.getMinimumWidth(), drawableSet.getMinimumHeight());

        catalogButton.setTextColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        catalogButton.setCompoundDrawables(null, drawableCatalog, null, null);
        nightButton.setTextColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        nightButton.setText("");
        nightButton.setCompoundDrawables(null, drawableNight, null, null);
        settingButton.setTextColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        settingButton.setCompoundDrawables(null, drawableSet, null, null);

        findView(R.id.rl_catalog_root).setBackgroundColor(ResourceUtils.getColor(R.color.white));
        TextView tvCatelog = (TextView) findView(R.id.tv_catalog);
        tvCatelog.setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        orderText.setTextColor(ResourceUtils.getColor(R.color.gray_7_323232));
        Drawable drawableOrder = getResources().getDrawable(ascendingOrder ? R.drawable.icon_order_light : R.drawable.icon_reverse_order_light);
        drawableOrder.setBounds(0, 0, drawableOrder.getMinimumWidth(), drawableOrder.getMinimumHeight());
        orderText.setCompoundDrawables(drawableOrder, null, null, null);
        closeCatalogImage.setImageResource(R.drawable.icon_close_catalog_light);
    }

    private void addMaskView() {
        try {
            // A new view is created each time this runs; it is drawn at 0.4 alpha over the window
            // content and attached to the decor view, which is cast to FrameLayout.
            maskView = new View(this);
            maskView.setBackgroundColor(Color.parseColor(""));
            maskView.setAlpha(0.4f);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            ((FrameLayout) getWindow().getDecorView()).addView(maskView);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so no failure here reaches the caller.
            e.printStackTrace();
        }
    }

    private void removeMaskView() {
        try {
            // Does nothing when no mask was ever created. The reference is kept after removal, and
            // a later addMaskView builds a new view.
            if (maskView != null) {
                ((FrameLayout) getWindow().getDecorView()).removeView(maskView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Books that were on the bookshelf when the screen opened take the normal back path.
        // Otherwise a dialog is shown and the activity stays open until one of its two buttons
        // calls finish().
        if (inBookshelf) {
            super.onBackPressed();
        } else {
            new AddBookshelfDialog(ReaderActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    EventLogger.logEvent("", "");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bookshelf entry is built from the stored reading history. When no
                    // history exists for bookId, nothing is added, yet the events are still logged
                    // and the activity still finishes.
                    ReadHistory bean = ReadHistoryManager.getInstance().getReadHistory(bookId);
                    if (ObjectUtils.isNotNull(bean)) {
                        Bookshelf bookshelf = BookshelfManager.getInstance().toBookshelf(bean);
                        BookshelfManager.getInstance().addBookshelf(bookshelf);
                        ToastUtils.show("");
                    }
                    EventLogger.logEvent("", "");
                    EventLogger.logEvent(UserInfo.getInstance().getUserId(), "", from, "" + bookId);
                    finish();
                }
            }).show();
            // Logged each time the dialog is shown, apart from the logs in its button handlers.
            EventLogger.logEvent("", "");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fullscreen is requested on the window before super.onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; between the two,
        // onEventMainThread receives bus events.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stats event reads the current chapter from the page loader before the PageView is
        // recycled below.
        StatsTracker.event("AppClick").put("element_page", "").put("element_name", "").put("article_id", bookId).put("season_id", pageView.getPageLoader().getCurrentChapterId()).put("client_time", System.currentTimeMillis()).submit();
        RxViewClick.runAsync(new ActionTask<Object>() {
            @Override
            public void run() {
                // History is updated before it is read back, so a book that is on the bookshelf is
                // re-added from the updated record.
                ReadHistoryManager.getInstance().updateHistory(bookId);
                if (BookshelfManager.getInstance().isInBookshelf(bookId)) {
                    ReadHistory history = ReadHistoryManager.getInstance().getReadHistory(bookId);
                    Bookshelf bookshelf = BookshelfManager.getInstance().toBookshelf(history);
                    BookshelfManager.getInstance().addBookshelf(bookshelf);
                }
            }
        });

        EventBusHelper.getInstance().unregister(this);
        // Recycling runs last, after every use of pageView in this method.
        if (pageView != null) pageView.recycle2();
    }

    /**
     * 书籍数据加载成功后调用
     *
     * @param bookDetail
     * @param catalogBeanList
     */
    @Override
    public void onBookLoaded(final BookDetailBean bookDetail, final List<CatalogBean> catalogBeanList, ReadHistory readHistory) {
        // Shows the page view again and hides the error layout, which covers a retry after
        // showError.
        errorLayout.setVisibility(View.GONE);
        pageView.setVisibility(View.VISIBLE);
        PageLoader pageLoader = pageView.getPageLoader();
        this.bookDetail = bookDetail;
        // The loader gets the book detail, the catalog, the reading history and the id;
        // readHistory may be null, in which case the title below is left unchanged.
        pageLoader.init(bookDetail, catalogBeanList, readHistory, bookId);
        if (readHistory != null) {
            titleBar.setTitle(readHistory.getName());
        }
        // The sort is reset to ascending because a new catalog list arrives, and the order icon is
        // chosen from nightMode and ascendingOrder, as the order click handler does.
        ascendingOrder = true;
        Drawable drawableOrder = nightMode ? getResources().getDrawable(ascendingOrder ? R.drawable.icon_order_dark : R.drawable.icon_reverse_order_dark) : getResources().getDrawable(ascendingOrder ? R.drawable.icon_order_light : R.drawable.icon_reverse_order_light);
        drawableOrder.setBounds(0, 0, drawableOrder.getMinimumWidth(), drawableOrder.getMinimumHeight());
        orderText.setCompoundDrawables(drawableOrder, null, null, null);
        orderText.setText(ascendingOrder ? "" : "");

        //目录数据
        List<CatalogBean> innerDatas = new ArrayList<>(catalogBeanList);
        catalogAdapter.setData(innerDatas);
    }

    @Override
    public void showError() {
        pageView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        hideLoading();
    }

    @Nullable
    protected ReaderContract.ReaderPresenterContract createPresenter() {
        // Each call builds a new ReaderPresenter.
        return new ReaderPresenter();
    }


    @Override
    public void onTextLayoutChanged() {
        pageView.startLoading();
    }

    @Override
    public void onPageModeChanged() {
        pageView.resetAnim();
    }

    @Override
    public void onEyeProtectionChanged() {
        // Returns early when the setting already matches the overlay state; for example, a setting
        // of true with keepScreenOn already true adds nothing.
        if (ReadSettings.getInstance().isEyeProtection() == keepScreenOn)
            return;
        if (ReadSettings.getInstance().isEyeProtection()) {
            addMaskView();
            keepScreenOn = true;
        } else {
            removeMaskView();
            keepScreenOn = false;
        }
    }

    @Override
    public void onBackgroundColorChanged() {
        if (pageView != null) {
            if (nightMode) {
                applyDayTheme();
                ReadSettings.getInstance().setNightMode(false);
            }
            pageView.switchTheme();
        }
    }

    @Override
    public long getCurrentChapterId() {
        // Reads the current chapter id straight from the page loader each time; it is not cached.
        return pageView.getPageLoader().getCurrentChapterId();
    }

    /**
     * 阅读页末页点击后回到首页
     *
     * @param event messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (isFinishing()) {
            return;
        }
        if (ObjectUtils.isNull(event)) {
            return;
        }
        String action = event.getAction();
        switch (action) {
            case "common/reader/end_page_click_event":
                HomeActivity.start(this, 0);
                finish();
                break;
        }
    }

}
