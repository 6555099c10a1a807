/*
 * Keeps a presenter's link to its screen. attachView stores the view and works out the Context
 * from it; detachView drops the view. BaseActivity and BaseFragment call the empty lifecycle
 * hooks, which subclasses override.
 */
package com.meltezo.novel.sdk.base.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.meltezo.novel.sdk.base.view.BaseView;

/**
 * Base of the presenters. The screen attaches itself before its views are set up; the lifecycle
 * hooks are called by BaseActivity and BaseFragment and do nothing here.
 */
public abstract class BasePresenter<V extends BaseView> {

    /**
     * The attached screen's activity: the activity itself, or the fragment's activity.
     */
    protected Context context;

    private V view;

    public void attachView(V view) {
        this.view = view;
        // A Fragment view gives its activity, which is null while the fragment is detached. Any
        // other view is cast to Context, so it must be an activity or another Context.
        this.context = view instanceof Fragment ? ((Fragment) view).getActivity() : (Context) view;
    }

    /**
     * @param retainInstance true when the screen may come back, false when it is finishing
     */
    public void detachView(boolean retainInstance) {
        // Only the view is cleared; context keeps the activity, and retainInstance is left for
        // subclasses to act on.
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }
}
