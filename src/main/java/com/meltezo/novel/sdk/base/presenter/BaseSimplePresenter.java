package com.meltezo.novel.sdk.base.presenter;

import com.meltezo.novel.sdk.base.view.BaseView;

/**
 * The presenter of screens that need no logic of their own.
 */
public class BaseSimplePresenter extends BasePresenter<BaseView> {
}
