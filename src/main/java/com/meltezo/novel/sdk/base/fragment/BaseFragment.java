/*
 * Provides a shared base for fragments. The root view is built once by createView and reused, and
 * onViewCreated creates the presenter, optionally the status bar, and calls initViews and
 * initListeners only the first time, while initData runs on every view creation. lazyLoad fires
 * once, when both the view exists and the fragment is visible to the user, whichever comes second.
 * A host that implements ActivityCallback is given the fragment on each start and null on destroy.
 * Loading dialogs come from a BaseActivity host when there is one, and otherwise from a dialog
 * owned by the fragment.
 */
package com.meltezo.novel.sdk.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.lifecycle.LifecycleConsumer;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.utils.ValueHolder;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.widget.dialog.LoadingDialog;
import com.meltezo.novel.sdk.widget.statusbar.StatusBarConfigurator;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

public abstract class BaseFragment<P extends BasePresenter> extends com.trello.rxlifecycle2.components.support.RxFragment implements BaseView {

    /**
     * Receives this fragment in onActivityCreated when set, and is dropped in onDestroy.
     */
    protected LifecycleConsumer<BaseFragment> lifecycleObservers;

    private ValueHolder<BaseFragment> observers = new ValueHolder<>();

    private LoadingDialog loadingDialog;

    protected View rootView;

    protected ActivityCallback activityCallback;

    protected StatusBarConfigurator statusBar;

    /**
     * Guards the one-time setup in onViewCreated; it is reset to false in onDestroy.
     */
    protected boolean viewCreated;

    protected boolean userVisible;

    /**
     * Once true, lazyLoad is not called again for this instance.
     */
    protected boolean dataLoaded;

    private P presenter;


    /**
     * Searches only rootView, so it works only after onCreateView has built the view.
     */
    public <T extends View> T findView(int viewId) {
        try {
            return rootView.findViewById(viewId);
        } catch (ClassCastException ex) {
            Logger.error("", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    public interface ActivityCallback {
        void onFragmentAttached(BaseFragment fragment);
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        statusBar = StatusBarConfigurator.with(this);
        statusBar.setFitsSystemWindows(true)
                .keyboardEnable(false)
                .apply();
    }

    public abstract void initData(Bundle bundle);

    public abstract void initViews(View rootView);

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public abstract void initListeners(View rootView);

    protected boolean needStatusBar() {
        return false;
    }

    @Nullable
    protected abstract P createPresenter();

    /**
     * 设置懒加载
     */
    public abstract void lazyLoad();

    /**
     * Under a BaseActivity host, the activity's shared dialog is returned and the fragment's own
     * field is left untouched. Otherwise a cancelable dialog is created on first use, unless the
     * activity is gone or finishing, so the result may be null.
     */
    public LoadingDialog getLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getLoadingDialog();
        } else {
            if (loadingDialog == null && !isActivityFinishing()) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setCancelable(true);
            }
            return loadingDialog;
        }
    }

    /**
     * Checks only the fragment's own dialog. Under a BaseActivity host that field is never set
     * here, so this returns false and the activity's own check covers its dialog.
     */
    public boolean dismissLoadingIfShowing() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            hideLoading();
            return true;
        }
        return false;
    }

    protected P getPresenter() {
        return presenter;
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    protected boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (lifecycleObservers != null) {
            lifecycleObservers.accept(this);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ActivityCallback) {
            activityCallback = ((ActivityCallback) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second onCreateView on the same instance returns the saved root. The root is first
        // detached from its old parent, so the new container can add it.
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        } else {
            // 复用已有的根视图，先从原父容器中移除
            ViewParent parent = rootView.getParent();
            if (parent!=null){
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (activityCallback != null) {
            // Clears the host's reference first, so back handling stops reaching a destroyed
            // fragment.
            activityCallback.onFragmentAttached(null);
            activityCallback = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            // detachView gets true while the host activity is still running, and false when it is
            // finishing or gone.
            presenter.detachView(!isActivityFinishing());
        }
        if (statusBar != null) {
            statusBar.destroy();
        }
        viewCreated = false;
        observers.clear();
        lifecycleObservers = null;
        rootView = null;
        ToastUtils.cancel();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
        // Reports itself on every start, so the most recently started fragment is the one the host
        // consults on back.
        if (activityCallback != null) {
            activityCallback.onFragmentAttached(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter, status bar, views and listeners are set up only on the first view
        // creation of this instance.
        if (!viewCreated) {
            observers.setValue(this);
            if (presenter == null) {
                presenter = createPresenter();
            }
            if (presenter != null) {
                presenter.attachView(this);
            }
            if (needStatusBar()) {
                initStatusBar();
            }
            initViews(view);
            initListeners(view);
        }
        initData(getArguments()); //新建或者再次回来还是有数据加载
        viewCreated = true;

        // One of two triggers for lazy loading; setUserVisibleHint is the other.
        lazyLoadIfReady();
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void hideLoading() {
        try {
            LoadingDialog loading = getLoadingDialog();
            // Goes through getLoadingDialog, so under a BaseActivity it dismisses the activity's
            // shared dialog.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        LoadingDialog loading = getLoadingDialog();
        if (loading != null) {
            loading.show();
        }
    }

    @Override
    public <F> LifecycleTransformer<F> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }


    /**
     * Example: if the visibility hint becomes true before the view exists, nothing happens. When
     * onViewCreated later sets viewCreated, lazyLoad runs and dataLoaded blocks any repeat.
     */
    private void lazyLoadIfReady() {
        if (userVisible && viewCreated && !dataLoaded) {
            dataLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the hint for lazyLoadIfReady, which may load now if the view already exists.
        userVisible = isVisibleToUser;
        lazyLoadIfReady();
    }
}
