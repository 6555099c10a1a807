/*
 * Fills BaseActivity's optional hooks with empty intent and data handling and a default
 * BaseSimplePresenter, so subclasses supply only the layout and initView.
 */
package com.meltezo.novel.sdk.base.activity;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.presenter.BaseSimplePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;

public abstract class SimpleActivity extends BaseActivity<BasePresenter> implements BaseView {

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createSimplePresenter();
    }

    @Override
    protected void initData() {

    }

    /**
     * Subclasses override this to supply another presenter, or return null to have none.
     */
    @Nullable
    protected BaseSimplePresenter createSimplePresenter() {
        return new BaseSimplePresenter();
    }
}
