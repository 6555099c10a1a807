/*
 * Pairs the view and the presenter of a category grid. loadCategories takes a group id, results
 * come back through showCategories or showError, and onCategoryClick receives the tapped bean.
 */
package com.meltezo.novel.sdk.buseness.sort.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;

import java.util.List;

public interface CategoryContract {

    interface CategoryView extends BaseView {

        void showCategories(List<CategoryListBean.CategoryBean> beans);

        void showError();
    }

    abstract class CategoryPresenter extends BasePresenter<CategoryView> {

        public abstract void loadCategories(int gid);

        public abstract void onCategoryClick(CategoryListBean.CategoryBean categoryBean);

    }
}
