package com.meltezo.novel.home.contract;

import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.base.view.BaseView;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;

import java.util.List;

/**
 * 分类页面契约接口
 */
public interface CategoryContract {

  /**
   * View side of the category page. It shows the list together with the number selected, or
   * moves on to home.
   */
  interface CategoryView extends BaseView {
    void openHome();
    void showCategories(List<CategoryListBean.CategoryBean> list, int selectedCount);
  }

  abstract class CategoryPresenter extends BasePresenter<CategoryView> {
    abstract public void loadCategories();
    abstract public void submitSelectedCategories();
    /**
     * Takes a list position, not a category id.
     */
    abstract public void selectCategory(int position);
  }

}
