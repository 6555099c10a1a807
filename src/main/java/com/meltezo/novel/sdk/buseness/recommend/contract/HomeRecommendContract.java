/*
 * Declares an empty presenter base and view interface that tie a recommendation card to its
 * presenter.
 */
package com.meltezo.novel.sdk.buseness.recommend.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;

public interface HomeRecommendContract {
  abstract class Presenter extends BasePresenter<View2> {
  }

  interface View2 extends BaseView {
  }
}
