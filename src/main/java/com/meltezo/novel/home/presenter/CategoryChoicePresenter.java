/*
 * Drives the first-run reading-taste page: it loads the server's category list for the saved
 * gender, tracks which entries the user toggles on (capped at five), and submits the chosen ids.
 * loadCategories must succeed before selectCategory or submitSelectedCategories have anything to
 * work on, because both read the same categoryList. Selection state lives in each bean's isSelect
 * flag, and selectedCount mirrors how many are set. Submitting sends the ids, moves the view to
 * home on any server outcome, and reports the chosen names to two analytics services.
 */
package com.meltezo.novel.home.presenter;

import com.meltezo.novel.home.contract.CategoryContract;
import com.meltezo.novel.model.data.hobby.HobbyRepository;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.category.CategoryRepository;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：新人分类选择
 */
public class CategoryChoicePresenter extends CategoryContract.CategoryPresenter {

    /**
     * Replaced wholesale by the server's female or male list on a successful load; the beans'
     * isSelect flags are the selection state read by submit.
     */
    private List<CategoryListBean.CategoryBean> categoryList = new ArrayList<>();

    /**
     * Number of beans in categoryList with isSelect true, kept between 0 and 5 by selectCategory.
     */
    private int selectedCount;

    @Override
    public void loadCategories() {
        // Clearing first means that if the server list for the chosen gender is empty, the page
        // keeps no stale entries and the count starts again from 0.
        categoryList.clear();
        selectedCount = 0;
        CategoryRepository.getInstance()
                .getCategories()
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<CategoryListBean>() {

                    @Override
                    public void onSuccess(CategoryListBean bean) {
                        onCategoryList(bean);
                    }

                    private void onCategoryList(CategoryListBean bean) {
                        // Gender 1 picks the female list; every other value, including 0 and
                        // unknown ones, picks the male list.
                        if (AppSettings.getInstance().getGender() == 1) { //女生频道
                            if (EmptyUtils.isNotEmpty(bean.getFemaleList())) {
                                categoryList = bean.getFemaleList();
                            }
                        } else {
                            if (EmptyUtils.isNotEmpty(bean.getMaleList())) {
                                categoryList = bean.getMaleList();
                            }
                        }

                        if (EmptyUtils.isNotEmpty(categoryList)) {
                            // The count passed is 0 because a freshly loaded list starts with
                            // nothing counted as selected.
                            getView().showCategories(categoryList, 0);
                        }
                    }
                });
    }

    @Override
    public void selectCategory(int position) {
        // position must be a valid index into the loaded list, so this can only run after a
        // successful load.
        CategoryListBean.CategoryBean bean = categoryList.get(position);

        if (!bean.isSelect) {
            // The cap is checked before setting the flag: with 5 selected, tapping a sixth shows a
            // toast and leaves the view untouched, while tapping a selected one still drops the
            // count to 4.
            if (selectedCount == 5) {
                ToastUtils.show("最多选择5个");
                return;
            }
            bean.isSelect = true;
            selectedCount++;
        } else {
            bean.isSelect = false;
            selectedCount--;
        }
        getView().showCategories(categoryList, selectedCount);
    }

    @Override
    public void submitSelectedCategories() {
        // With nothing selected the button does nothing: no request and no analytics.
        if (selectedCount < 1) {
            return;
        }
        List<String> categoryIds = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        // Ids and names are collected in list order; names are joined by "&", so picks "A" and "B"
        // give "A&B".
        for (int i = 0; i < categoryList.size(); i++) {
            CategoryListBean.CategoryBean bean = categoryList.get(i);
            if (bean.isSelect) {
                categoryIds.add(bean.getId() + "");
                if (builder.length() != 0) {
                    builder.append("&");
                }
                builder.append(bean.getName());
            }
        }

        getView().showLoading();
        // The request is fired before the analytics below, and those events are sent whatever the
        // request's result.
        HobbyRepository.getInstance()
                .submitReadHobby(categoryIds)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver<Object>() {

                    // Failure and success both call openHome, so the page moves on the same way
                    // whatever the server says.
                    @Override
                    public void showToast(String msg) {
                        getView().openHome();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        getView().openHome();
                    }
                });

        String genderS;
        // Maps the stored gender to the label sent with the event; values other than 0 and 1 fall
        // into the default label.
        switch (AppSettings.getInstance().getGender()) {
            case 0:
                genderS = "男";
                break;
            case 1:
                genderS = "女";
                break;
            default:
                genderS = "未知";
                break;
        }
        SensorsEvent.create("AppClick")
                .put("element_page", "阅读口味选择页")
                .put("element_name", "开始阅读")
                .put("gender", genderS)
                .put("category", builder.toString())
                .put("client_time", System.currentTimeMillis())
                .send();
        // The same name string is reused with "&" turned into ",", so "A&B" is sent here as "A,B";
        // any "&" inside a name is changed too.
        UmengEvent.create("interest_choice").put("value", builder.toString().replace("&", ",")).send();
    }

}
