/*
 * Fills BaseFragment's optional hooks with empty initData and lazyLoad and a default
 * BaseSimplePresenter, so subclasses implement only view creation, views and listeners.
 */
package com.meltezo.novel.sdk.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.presenter.BaseSimplePresenter;

public abstract class SimpleFragment extends BaseFragment<BasePresenter> {

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createSimplePresenter();
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Subclasses override this to supply another presenter, or return null to have none.
     */
    @Nullable
    protected BaseSimplePresenter createSimplePresenter() {
        return new BaseSimplePresenter();
    }
}
