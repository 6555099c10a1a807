/*
 * Pairs an ad presenter, whose loadAd fills an ad slot, with the view that supplies that slot as a
 * FrameLayout through getAdContainer.
 */
package com.meltezo.novel.sdk.buseness.reader.contract;

import android.widget.FrameLayout;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;

public interface ReaderAdPresenterBase {

    abstract class BaseAdPresenter extends BasePresenter<ReaderAdView> {

        public abstract void loadAd();


    }

    interface ReaderAdView extends BaseView {

        FrameLayout getAdContainer();
    }
}
