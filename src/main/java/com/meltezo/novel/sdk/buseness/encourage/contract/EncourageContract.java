/*
 * Defines the contract between the rewarded-video screen and its presenter. The view adds only
 * close(). The presenter must handle the start intent, ad loading, back presses and pause/resume.
 */
package com.meltezo.novel.sdk.buseness.encourage.contract;

import android.content.Intent;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;

public interface EncourageContract {
    interface View2 extends BaseView {
        void close();
    }

    abstract class Presenter extends BasePresenter<View2> {
        public abstract void loadAd();
        public abstract void handleIntent(Intent intent);
        /**
         * True means the back press was consumed and the screen should stay open.
         */
        public abstract boolean handleBackPressed();
        public abstract void resume();
        public abstract void pause();
    }
}
