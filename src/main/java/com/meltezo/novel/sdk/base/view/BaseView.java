/*
 * Lists what presenters may ask of their screen: loading dialog, toasts, and RxLifecycle
 * transformers that end a stream with the screen.
 */
package com.meltezo.novel.sdk.base.view;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * What every presenter may ask of its screen. BaseActivity and BaseFragment implement it.
 */
public interface BaseView {

    /**
     * Shows the loading dialog.
     */
    void showLoading();

    /**
     * Dismisses the loading dialog.
     */
    void hideLoading();

    /**
     * Takes the message text to show in a toast.
     */
    void showToast(String msg);

    /**
     * Ends a stream when the screen reaches the lifecycle event matching the one it was bound in.
     */
    <T> LifecycleTransformer<T> bindToLifecycle();

    /**
     * Ends a stream when the screen is destroyed.
     */
    <T> LifecycleTransformer<T> bindUntilDestroy();
}
