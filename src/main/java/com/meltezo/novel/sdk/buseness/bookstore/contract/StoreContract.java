/*
 * Declares the contract that BookstoreDataFragment implements for the bookstore home page. The
 * view takes banners, read-history text, column entities and an error state, and the presenter
 * loads banners, columns and home data.
 */
package com.meltezo.novel.sdk.buseness.bookstore.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.store.bean.StoreBannerBean;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;

import java.util.List;

public interface StoreContract {
    interface StoreView extends BaseView {
        void showBanners(List<StoreBannerBean> bannerList);

        void showReadHistory(String text);

        void showColumns(List<MultiItemEntity> items);

        void showError();
    }

    /**
     * loadBanners and loadColumns take the page type the fragment reads from its arguments.
     */
    abstract class StorePresenter extends BasePresenter<StoreView> {
        /**
         * 获取列表
         */
        public abstract void loadBanners(int pageType);

        public abstract void loadColumns(int pageType);

        /**
         * Unlike the other two loads, this one takes no page type. BookstoreDataFragment calls it
         * on resume for non-zero app types.
         */
        public abstract void loadHomeData();
    }
}
