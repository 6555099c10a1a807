/*
 * Main screen: hosts five tab fragments in one container, adding them all once and switching
 * between them only with show and hide. A tab change reaches the fragments in three ways: the
 * navigation bar listener matching the tab's tag, the showBookstore, showSort and showBookshelf
 * methods, and actions posted on the app event bus, which the activity joins in initView and
 * leaves in onDestroy. initView also starts the presenter's startup loads, whose results come back
 * through the view contract and through the quit recommendation read on exit. The back key is
 * taken over by onKeyDown and routed to handleExit.
 */
package com.meltezo.novel.home.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltezo.novel.sdk.utils.AppContext;
import com.meltezo.novel.R;
import com.meltezo.novel.common_business.web.WebUrls;
import com.meltezo.novel.common_business.view.HomeNavigationBar;
import com.meltezo.novel.common_business.view.UpdateDialog;
import com.meltezo.novel.home.contract.BookContract;
import com.meltezo.novel.home.dialog.QuitDialog;
import com.meltezo.novel.home.presenter.HomeFeedPresenter;
import com.meltezo.novel.model.data.common.ConfigRepository;
import com.meltezo.novel.model.data.common.bean.ConfigBean;
import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelNavigator;
import com.meltezo.novel.sdk.buseness.bookshelf.view.BookshelfFragment;
import com.meltezo.novel.sdk.buseness.bookstore.ranking.BookstoreFragment;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.buseness.reader.timing.AvoidAdManager;
import com.meltezo.novel.sdk.buseness.recommend.activity.HomeRecommendActivity;
import com.meltezo.novel.sdk.buseness.sort.fragment.LibraryFragment;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.event.data.ShareData;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;
import com.meltezo.novel.user.profile.UserCenterFragment;
import com.meltezo.novel.welfare.activity.WelfareCenterLandingActivity;
import com.meltezo.novel.welfare.ui.LandingFragment;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity<BasePresenter> implements BookContract.BookView {

    /**
     * selectedTab is the navigation bar index; showBookstore, showSort and showBookshelf use 0, 1
     * and 2.
     */
    public static void start(Context context, int selectedTab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param_tab", selectedTab);
        context.startActivity(intent);
    }

    private HomeNavigationBar navigationBar;

    private BookstoreFragment bookstoreFragment;
    private LibraryFragment sortFragment;
    private BookshelfFragment shelfFragment;
    private LandingFragment welfareFragment;
    private UserCenterFragment userFragment;

    /**
     * Tab index from the last intent, defaulting to 0. initTabListener applies it, and so does
     * onHandleIntent once the views exist.
     */
    private int selectedTab;
    /**
     * Time in ms of the back press that showed the exit toast. It is 0 until then, so the first
     * press always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //tab not null 切换tab
        selectedTab = intent.getIntExtra("param_tab", 0);
        // Switches tabs only after initView has built the bar and all five fragments. Before that
        // the index is only stored, and initTabListener applies it.
        if (navigationBar != null &&
                bookstoreFragment != null &&
                sortFragment != null &&
                shelfFragment != null &&
                welfareFragment != null &&
                userFragment != null) {
            navigationBar.setSelectTab(selectedTab);
        }
    }

    /**
     * View contract callbacks: an update dialog for an update bean, or a separate screen for the
     * recommended books.
     */
    @Override
    public void showUpdate(UpdateBean bean) {
        new UpdateDialog(this, bean).show();
    }

    @Override
    public void showRecommendBooks(ArrayList<HomeRecommendBookBean> books) {
        HomeRecommendActivity.start(HomeActivity.this, books);
    }

    @Override
    protected void initView() {
        navigationBar = findView(R.id.navigation);

        // The first three fragments come from NovelNavigator, and the last two are built here. All
        // five must be non-null before onHandleIntent will switch tabs.
        bookstoreFragment = NovelNavigator.getInstance().createBookstoreFragment();
        sortFragment = NovelNavigator.getInstance().createLibraryFragment();
        shelfFragment = NovelNavigator.getInstance().createBookshelfFragment();
        welfareFragment = new LandingFragment();
        userFragment = new UserCenterFragment();

        // All five go into one container in a single transaction, with the bookstore shown and the
        // rest hidden. Later switches therefore never recreate a fragment, and each keeps its
        // state. commitAllowingStateLoss lets the commit run even after state has been saved, at
        // the cost of that change not being restored.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, bookstoreFragment);
        transaction.add(R.id.container, sortFragment);
        transaction.add(R.id.container, shelfFragment);
        transaction.add(R.id.container, welfareFragment);
        transaction.add(R.id.container, userFragment);

        transaction.show(bookstoreFragment);
        transaction.hide(sortFragment);
        transaction.hide(shelfFragment);
        transaction.hide(welfareFragment);
        transaction.hide(userFragment);

        transaction.commitAllowingStateLoss();

        // Must follow the commit above, because the tab listener and showBookshelf act on the
        // fragments just added.
        initTabListener();

        ((BookContract.BookPresenter) getPresenter()).openSpreadChannelBook();
        ((BookContract.BookPresenter) getPresenter()).checkUpdate();
        ((BookContract.BookPresenter) getPresenter()).loadHomeRecommendBooks();
        ((BookContract.BookPresenter) getPresenter()).loadQuitRecommendBook();
        //检查同步
        BookshelfManager.getInstance().checkAndSync();
        ReadHistoryManager.getInstance().checkAndSync();
        AvoidAdManager.getInstance();

        // Pairs with unregister in onDestroy. Between the two calls, onEventMainThread receives
        // the actions handled below.
        EventBus.getInstance().register(this);

        InAppMessageManager.getInstance(this).showCardMessage(this, "home", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onClose() {

            }
        });

        showActivityBanner();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.transparent(true).setDarkFont(true).apply();
    }

    @Override
    protected void initData() {
    }

    private void initTabListener() {
        // Picks the fragment by the tab's tag, not its position. Each branch shows one fragment,
        // hides the other four, then logs a page click. The welfare tab returns before logging,
        // and a tab with an unknown tag changes nothing.
        navigationBar.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                String eventPage;
                if ("书城".equals(tab.getTag())) {
                    transaction.show(bookstoreFragment);
                    transaction.hide(sortFragment);
                    transaction.hide(shelfFragment);
                    transaction.hide(welfareFragment);
                    transaction.hide(userFragment);
                    transaction.commitAllowingStateLoss();
                    eventPage = "书城tab";
                } else if ("书库".equals(tab.getTag())) {
                    transaction.hide(bookstoreFragment);
                    transaction.show(sortFragment);
                    transaction.hide(shelfFragment);
                    transaction.hide(welfareFragment);
                    transaction.hide(userFragment);
                    transaction.commitAllowingStateLoss();
                    eventPage = "分类tab";
                } else if ("书架".equals(tab.getTag())) {
                    transaction.hide(bookstoreFragment);
                    transaction.hide(sortFragment);
                    transaction.show(shelfFragment);
                    transaction.hide(welfareFragment);
                    transaction.hide(userFragment);
                    transaction.commitAllowingStateLoss();
                    eventPage = "书架tab";
                } else if ("福利".equals(tab.getTag())) {
                    transaction.hide(bookstoreFragment);
                    transaction.hide(sortFragment);
                    transaction.hide(shelfFragment);
                    transaction.show(welfareFragment);
                    transaction.hide(userFragment);
                    transaction.commitAllowingStateLoss();
                    return;
                } else if ("我的".equals(tab.getTag())) {
                    transaction.hide(bookstoreFragment);
                    transaction.hide(sortFragment);
                    transaction.hide(shelfFragment);
                    transaction.hide(welfareFragment);
                    transaction.show(userFragment);
                    transaction.commitAllowingStateLoss();
                    eventPage = "我的tab";
                } else {
                    return;
                }
                AppEventTracker.trackElementClick("APP内页", eventPage);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selected once the listener is attached, so the tab's own fragment is shown.
        navigationBar.setSelectTab(selectedTab);
        // A non-empty bookshelf overrides the default tab. For example, selectedTab 0 with 3 saved
        // books ends on the bookshelf at index 2, while an explicit request for tab 1 is kept.
        int size = EmptyUtils.sizeOf(BookshelfManager.getInstance().getBooks());
        if (size > 0 && selectedTab == 0) {
            showBookshelf();
        }
    }

    private void showActivityBanner() {
        // Shows the banner only when the config exists and has both an image URL and a link URL.
        // Otherwise the image view keeps its layout visibility.
        final ConfigBean config = ConfigRepository.getInstance().getConfig();
        if (EmptyUtils.isNotEmpty(config) && StringUtils.isNotEmpty(config.getHomeActivityImgUrl())
                && StringUtils.isNotEmpty(config.getHomeActivityLinkUrl())) {
            ImageView ivActivity = findView(R.id.iv_activity);
            ivActivity.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(ImageLoader.request(ivActivity, config.getHomeActivityImgUrl()).build());
            // The final config is captured, so a tap opens the link as it was when the banner was
            // set up.
            ivActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleLandingActivity.start(ContextHolder.getContext(), config.getHomeActivityLinkUrl(), "");
                }
            });
        }
    }

    /**
     * These three set the fragments themselves before moving the bar to index 0, 1 or 2. They are
     * reached from event bus actions and, for the bookshelf, from initTabListener.
     */
    public void showBookstore() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(bookstoreFragment);
        transaction.hide(sortFragment);
        transaction.hide(shelfFragment);
        transaction.hide(welfareFragment);
        transaction.hide(userFragment);
        transaction.commitAllowingStateLoss();
        navigationBar.setSelectTab(0);
    }

    public void showSort() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(bookstoreFragment);
        transaction.show(sortFragment);
        transaction.hide(shelfFragment);
        transaction.hide(welfareFragment);
        transaction.hide(userFragment);
        transaction.commitAllowingStateLoss();
        navigationBar.setSelectTab(1);
    }

    public void showBookshelf() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(bookstoreFragment);
        transaction.hide(sortFragment);
        transaction.show(shelfFragment);
        transaction.hide(welfareFragment);
        transaction.hide(userFragment);
        transaction.commitAllowingStateLoss();
        navigationBar.setSelectTab(2);
    }

    /**
     * Hook for subclasses to supply a different presenter. The casts to BookPresenter throughout
     * this class rely on what it returns.
     */
    @Nullable
    protected BookContract.BookPresenter createHomePresenter() {
        return new HomeFeedPresenter();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createHomePresenter();
    }

    /**
     * Empty, so back never falls through to the default finish; exit is handled in onKeyDown and
     * handleExit.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // Ignores events while finishing and empty events. Actions that match no case fall through
        // the switch untouched.
        if (isFinishing() || EmptyUtils.isEmpty(event)) {
            return;
        }
        switch (event.getAction()) {
            case "common/store/go_store_event":
                showBookstore();
                break;
            case "common/store/go_sort_event":
                showSort();
                break;
            case "common/reader/end_page_click_event":
                // Starts this activity again with tab 0, by the same path an outside caller uses.
                start(this, 0);
                break;
            case "common/reader/share_event":
                // Acts only when the payload is ShareData; any other payload is dropped.
                if (event.getData() instanceof ShareData) {
                    ShareData shareData = (ShareData) event.getData();
                    ((BookContract.BookPresenter) getPresenter()).showShareDialog(shareData.getBook(), shareData.getSource(), shareData.getDuration());
                }
                break;
            case "common/store/go_welfare_center":
                WelfareCenterLandingActivity.start(this, WebUrls.getSignUrl());
                AppEventTracker.trackPageView("福利中心页", "书架");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed. Repeats from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Logger.log("onKeyDown", keyCode + "");
            handleExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void handleExit() {
        // While the presenter holds a quit recommendation (requested in initView), every back
        // press opens the quit dialog, whose button exits. Otherwise a second press within 2 s
        // exits. Example: a press at 10,000 ms with the field at 0 gives a gap over 2000, so the
        // toast shows and 10,000 is stored. A press at 11,500 ms then gives 1,500 and exits, while
        // one at 12,500 ms shows the toast again.
        if (EmptyUtils.isNotEmpty(((BookContract.BookPresenter) getPresenter()).getQuitRecommendBook())) {
            new QuitDialog(this, ((BookContract.BookPresenter) getPresenter()).getQuitRecommendBook(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().exit();
                }
            }).show();
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show("再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppContext.getInstance().exit();
            }
        }
    }
}
