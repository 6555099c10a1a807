/*
 * Defines the view and presenter pair for a paged coin-detail list: the presenter's refresh and
 * loadMore start requests, and the view receives a page of entries, an empty state or a load-more
 * failure.
 */
package com.meltezo.novel.welfare.contract;

import com.meltezo.novel.model.data.user.bean.BeanCoinDetailListBean;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;

import java.util.List;

public interface CoinDetailContract {
    interface View extends BaseView {
        /**
         * The presenter passes false after refresh and true after loadMore.
         */
        void showCoinDetails(List<BeanCoinDetailListBean.BeanCoinDetailBean> beanCoinDetailBeans, boolean isLoadMore);

        void showLoadMoreFailed();

        void showEmptyState();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void refresh();

        public abstract void loadMore();
    }
}
