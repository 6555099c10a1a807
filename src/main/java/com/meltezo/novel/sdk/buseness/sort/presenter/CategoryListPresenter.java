/*
 * Fetches the full category list for one tab and hands the matching half to the CategoryContract
 * view. On a click it opens the detail screen and reports an analytics event. Each loadCategories
 * call issues a fresh request bound to the view's lifecycle, and both an empty response and a
 * failed one end in showError.
 */
package com.meltezo.novel.sdk.buseness.sort.presenter;

import com.meltezo.novel.sdk.buseness.sort.activity.SortDetailActivity;
import com.meltezo.novel.sdk.buseness.sort.contract.CategoryContract;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.category.CategoryRepository;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;

public class CategoryListPresenter extends CategoryContract.CategoryPresenter {

    @Override
    public void loadCategories(final int type) {
        CategoryRepository.getInstance().getCategories()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<CategoryListBean>() {

                    @Override
                    public void onSuccess(CategoryListBean categoryList) {
                        if (EmptyUtils.isNotEmpty(categoryList)) {
                            // type 1 selects getMaleList(), and every other value, including 0,
                            // selects getFemaleList().
                            getView().showCategories(type == 1 ? categoryList.getMaleList() : categoryList.getFemaleList());
                        } else {
                            getView().showError();
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        super.showToast(msg);
                        getView().showError();
                    }
                });
    }

    @Override
    public void onCategoryClick(CategoryListBean.CategoryBean categoryBean) {
        SortDetailActivity.start(context, categoryBean);
        // The source label comes from the bean's own getType(), where 0 maps to 男频 and any other
        // value to 女频. It does not depend on the type passed to loadCategories.
        SensorsEvent.create("AppClick")
                .put("element_page", "分类页")
                .put("element_name", categoryBean.getName())
                .put("source", categoryBean.getType() == 0? "男频": "女频")
                .put("client_time", System.currentTimeMillis())
                .send();
    }
}
