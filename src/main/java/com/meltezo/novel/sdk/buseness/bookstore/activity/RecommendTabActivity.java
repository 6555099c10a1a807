/*
 * Shows one tab per book list that its presenter returns, with a pager kept in step with the tab
 * strip. initView reads the "param_code" extra, derives bookStatus from it and, for a positive
 * code, asks the presenter to load that page. The answer arrives in showPage, which builds one
 * BookListFromFragment per BookListBean with the current bookStatus. When the lists cover both
 * genders, the pager opens on the first list matching the gender stored in AppSettings.
 */
package com.meltezo.novel.sdk.buseness.bookstore.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.bookstore.adapter2.PageFragmentAdapter;
import com.meltezo.novel.sdk.buseness.bookstore.contract.BookListPageContract;
import com.meltezo.novel.sdk.buseness.bookstore.ranking.BookListFromFragment;
import com.meltezo.novel.sdk.buseness.bookstore.presenter.CategoryBookPresenter;
import com.meltezo.novel.sdk.buseness.bookstore.view.NoAnimViewPager;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;

import java.util.ArrayList;
import java.util.List;

public class RecommendTabActivity extends BaseActivity implements
        BookListPageContract.BookListPageView {
    private TabLayout tabLayout;
    private NoAnimViewPager viewPager;
    /**
     * Empty unless the code is 2 or 3. Each fragment receives this value when showPage creates it,
     * which is why initView sets it before calling loadPage.
     */
    private String bookStatus = "";

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // Built through createBookListPagePresenter, so a subclass can swap the presenter there;
        // initView casts the result to BookListPagePresenter.
        return createBookListPagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_tab;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void showPage(List<BookListBean> list) {
        List<BookListFromFragment> fragments = new ArrayList<>();
        for (BookListBean bookListBean : list) {
            fragments.add(BookListFromFragment.newInstance(bookListBean,bookStatus));
        }
        // The limit equals the page count, so with 4 lists all 4 fragments stay alive while the
        // user swipes.
        viewPager.setOffscreenPageLimit(list.size());
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Gender 1 selects the first list whose type name contains "女", and any other gender
        // selects the first containing "男". For example, type names containing 男 then 女 with
        // gender 1 select index 1. Without both kinds of list the pager stays on page 0.
        if (hasBothGenders(list)){
            if (AppSettings.getInstance().getGender()==1) { //女频
                int i = 0;
                for (; i < list.size(); i++) {
                    BookListBean bookListBean = list.get(i);
                    if(bookListBean.getTypeName().contains("女")){
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }else { //男频
                int i = 0;
                for (; i < list.size(); i++) {
                    BookListBean bookListBean = list.get(i);
                    if(bookListBean.getTypeName().contains("男")){
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A name containing both characters counts only as male because of the else-if, so such a list
     * alone never makes this return true.
     */
    private boolean hasBothGenders(List<BookListBean> list){
        boolean hasMale = false,hasFemale = false;
        for (BookListBean bookListBean : list) {
            if (bookListBean.getTypeName().contains("男")){
                hasMale = true;
            }else if(bookListBean.getTypeName().contains("女")){
                hasFemale = true;
            }
        }
        return hasMale&&hasFemale;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (NoAnimViewPager) findView(R.id.view_pager);

        tabLayout.setSelectedTabIndicatorColor(NovelSdk.getInstance().getThemeColor());
        tabLayout.setTabTextColors(ResUtils.getColor(R.color.gray_6_8e8e8e), NovelSdk.getInstance().getThemeColor());
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Smooth-scrolls the pager to the tab just selected.
                viewPager.setCurrentItem(tab.getPosition(),true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // bindToLifecycle ends the back-button subscription with the activity's lifecycle.
        ViewClicks.clicks(findView(R.id.iv_back))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        finish();
                    }
                });

        // A missing extra gives 0, which sets no status and loads nothing, leaving the pager
        // without an adapter. Codes 2 and 3 label the fragments "新书" and "完结", and any other
        // positive code loads with an empty status.
        int cacheBookType = getIntent().getIntExtra("param_code", 0);
        switch (cacheBookType){
            case 2:
                bookStatus = "新书";
                break;
            case 3:
                bookStatus = "完结";
                break;
            default:
                break;
        }
        if(cacheBookType>0){
            ((BookListPageContract.BookListPagePresenter) getPresenter()).loadPage(cacheBookType);
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();

        statusBar.setDarkFont(true)
                .setFitsSystemWindows(true)
                .apply();
    }

    @Override
    protected void initData() {

    }

    @Nullable
    protected BookListPageContract.BookListPagePresenter createBookListPagePresenter() {
        return new CategoryBookPresenter();
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting this activity from a context that is not an activity.
     */
    public static void start(Context context, int bookListType) {
        Intent intent = new Intent(context, RecommendTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param_code", bookListType);
        context.startActivity(intent);
    }
}
