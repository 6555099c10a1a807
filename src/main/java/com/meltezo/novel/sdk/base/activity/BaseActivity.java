/*
 * Provides the common base for the SDK's screens. onCreate runs a fixed sequence: optional
 * swipe-to-close wrapping, presenter creation and attach, layout, title bar, status bar, intent
 * handling, then the subclass's initView and initData. onStart, onStop and onDestroy pass the
 * lifecycle on to the presenter, and onDestroy also releases the title bar helper and the status
 * bar and unregisters from AppContext. A back press first closes the activity's loading dialog,
 * then one owned by the fragment that last reported itself through onFragmentAttached, then pops
 * the fragment back stack, and only after that leaves the activity.
 */
package com.meltezo.novel.sdk.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.fragment.BaseFragment;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.titlebar.TitleBarHelper;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.utils.AppContext;
import com.meltezo.novel.sdk.utils.ValueHolder;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.widget.dialog.LoadingDialog;
import com.meltezo.novel.sdk.widget.statusbar.StatusBarConfigurator;
import com.meltezo.novel.sdk.widget.titlebar.TitleBarView;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

public abstract class BaseActivity<P extends BasePresenter> extends com.trello.rxlifecycle2.components.support.RxAppCompatActivity
        implements SlidingPaneLayout.PanelSlideListener, BaseFragment.ActivityCallback, BaseView {

    static {
        // Runs once when the class loads, before any subclass instance inflates a layout, so
        // vector drawables can be referenced from resources on every screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Set to this activity in onCreate and cleared in onDestroy.
     */
    private ValueHolder<BaseActivity> observers = new ValueHolder<>();

    protected TitleBarView titleBar;

    /**
     * Created at most once, in onCreate, by createPresenter. It may stay null, so every lifecycle
     * call checks for null first.
     */
    private P presenter;

    protected StatusBarConfigurator statusBar;
    /**
     * 顶部标题栏
     */
    private TitleBarHelper titleBarHelper;


    /**
     * Looked up on the first hideKeyboard call and dropped in onDestroy.
     */
    private InputMethodManager inputMethodManager;

    //隐藏键盘
    public void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        View view = getCurrentFocus();
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 处理 intent
     */
    protected abstract void onHandleIntent(Intent intent);

    /**
     * Single entry point for both the launch intent (from onCreate) and later intents (from
     * onNewIntent), so subclasses handle both in onHandleIntent.
     */
    private void handleIntent(Intent intent) {
        onHandleIntent(intent);
    }

    @Nullable
    protected abstract P createPresenter();

    protected P getPresenter() {
        return this.presenter;
    }

    public <T extends View> T findView(int viewId) {
        try {
            return findViewById(viewId);
        } catch (ClassCastException ex) {

            Logger.error("", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        // Kept in a field so onDestroy can destroy it. The default is dark status-bar text on
        // white with content fitted below the system windows; subclasses override this method to
        // change it.
        statusBar = StatusBarConfigurator.with(this);
        statusBar.setDarkFont(true, 0.2f)
                .setStatusBarColor(R.color.white)
                .setFitsSystemWindows(true)
                .apply();
    }

    /**
     * Subclasses return true to get the swipe-to-close wrapper built in wrapInSlidingPane.
     */
    protected boolean isSlidingEnabled() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
    }

    // 用 SlidingPaneLayout 包住原内容，实现右滑关闭
    private void wrapInSlidingPane() {
        // Moves the decor view's first child into a SlidingPaneLayout. A transparent full-size
        // view becomes index 0, the pane revealed by swiping, and the original content becomes
        // index 1, the sliding pane.
        if (isSlidingEnabled()) {
            SlidingPaneLayout slidingPaneLayout = new SlidingPaneLayout(this);
            try {
                // Zeroes the private overhang field through reflection, so no strip of the sliding
                // pane stays on screen once it is open. If this fails, the stack trace is printed
                // and the default overhang is kept.
                Field field = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
                field.setAccessible(true);
                field.set(slidingPaneLayout, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            slidingPaneLayout.setPanelSlideListener(this);
            slidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
            View leftView = new View(this);
            leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            slidingPaneLayout.addView(leftView, 0);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
            // The content gets an opaque white background because the pane beneath it is
            // transparent.
            decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
            // The child must leave the decor view before it is added to the pane, since a view
            // cannot have two parents.
            decorView.removeView(decorChild);
            decorView.addView(slidingPaneLayout);
            slidingPaneLayout.addView(decorChild, 1);
        }
    }

    @Override
    public void onFragmentAttached(BaseFragment fragment) {
        // Holds the fragment that last called back. BaseFragment passes itself on each start and
        // null on destroy; onBackPressed reads this field.
        this.fragment=fragment;
    }

    protected void initTitleBar() {
        // The title bar is set up only when hasTitleBar is true and the layout contains
        // R.id.toolbar; otherwise titleBar stays null.
        if (hasTitleBar()) {
            titleBar = findView(R.id.toolbar);
            if (titleBar != null) {
                titleBarHelper = new TitleBarHelper(this);
                titleBarHelper.setTitle(getTitleText());
            }
        }
    }

    /**
     * Defaults to the activity's own title; subclasses override it to show other text.
     */
    protected CharSequence getTitleText() {
        return getTitle();
    }

    private BaseFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Wrapping and the window feature request both come before the layout is set, because
        // Android rejects requestWindowFeature once content has been added.
        wrapInSlidingPane();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        observers.setValue(this);
        AppContext.getInstance().addActivity(this);
        // A presenter that is already set is kept, so createPresenter runs only when none exists.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.attachView(this);

        }
        try {
            // A layout id of 0 means the subclass sets no layout. An exception while setting the
            // layout is printed and creation continues.
            if (getLayoutId() != 0) {
                setContentView(getLayoutId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Title bar and status bar set-up comes after the layout, so it can find R.id.toolbar. The
        // intent is handled before initView so that subclasses can read extras there, and initData
        // runs last.
        initTitleBar();
        initStatusBar();
        handleIntent(getIntent());
        initView();
        initData();
        PushAgent.getInstance(this).onAppStart();
    }


    @Override
    public void onBackPressed() {
        // With a loading dialog showing, the first press only closes it. With none, a dialog held
        // by the attached fragment is tried, and then the back stack.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            hideLoading();
        } else if (fragment != null && fragment.dismissLoadingIfShowing()) {

        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }


    @Override
    protected void onDestroy() {
        // Tear-down runs after the superclass so the presenter, helpers and the AppContext entry
        // are released once the activity is destroyed.
        super.onDestroy();
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
        if (titleBarHelper != null) {
            titleBarHelper.release();
        }
        if (statusBar != null) {
            statusBar.destroy();
        }
        inputMethodManager = null;
        observers.clear();
        ToastUtils.cancel();
        AppContext.getInstance().removeActivity(this);
    }

    public boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPanelClosed(View view) {

    }

    /**
     * The panel opens when the user has swiped the content fully aside. The activity then finishes
     * with no enter animation and a slide-out-right exit.
     */
    @Override
    public void onPanelOpened(View view) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }


    @Override
    public void onPanelSlide(View view, float f) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume to mark the analytics session for this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getPresenter() != null) {
            getPresenter().onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getPresenter() != null) {
            getPresenter().onStop();
        }
    }

    @Override
    public void hideLoading() {
        try {
            // The dialog is dismissed only when it exists and is showing. It is then set to null
            // so the next showLoading builds a fresh one. Exceptions are printed, not thrown.
            if (!(loadingDialog == null || !loadingDialog.isShowing())) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private and created on demand by getLoadingDialog.
     */
    LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        try {
            // Creates the dialog if needed; any exception from showing it is printed and
            // swallowed.
            getLoadingDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }


    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }


    @Override
    public <F> LifecycleTransformer<F> bindUntilDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }
}
