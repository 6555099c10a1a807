/*
 * Shows ranking categories as vertical tabs, each paired with a page of that category's books.
 * initViews colours the tab indicator with the SDK theme colour and asks BookListPresenter for the
 * category list. When the list arrives, showBookList builds one BookListFragment per category,
 * attaches them to the pager, links the tabs and preselects the tab whose id matches selectedId.
 * It then sends a ranking_exposure event for the first category and another on each later tab
 * selection. selectedId comes from the arguments in onCreate, which runs before the views are
 * built.
 */
package com.meltezo.novel.sdk.buseness.bookstore.ranking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.fragment.BaseFragment;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.bookstore.adapter2.VerticalTabPagerAdapter;
import com.meltezo.novel.sdk.buseness.bookstore.contract.BookListContract;
import com.meltezo.novel.sdk.buseness.bookstore.presenter.BookListPresenter;
import com.meltezo.novel.sdk.buseness.bookstore.view.NoAnimViewPager;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.store.bean.BookListBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * 书籍排行榜
 */
public class RankingFragment extends BaseFragment implements BookListContract.BookListView {

    private NoAnimViewPager viewPager;
    private VerticalTabLayout tabLayout;

    //传入的请选中的type_id
    private int selectedId = -1;

    /**
     * tabId is compared with each category's getId() in showBookList, not with a tab index.
     */
    public static RankingFragment newInstance(int tabId) {
        RankingFragment fragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_select_id", tabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews(View view) {

        tabLayout = (VerticalTabLayout) findView(R.id.tab_layout);
        tabLayout.setIndicatorColor(NovelSdk.getInstance().getThemeColor());
        viewPager = (NoAnimViewPager) findView(R.id.view_pager);
        viewPager.setScrollable(false);

        ((BookListContract.BookListPresenter) getPresenter()).loadBookList();
    }

    @Override
    public void showBookList(final List<BookListBean> books) {

        //加载 fragment
        List<BookListFragment> fragments = new ArrayList<>();
        for (BookListBean book : books) {
            fragments.add(BookListFragment.newInstance(book));
        }

        VerticalTabPagerAdapter pagerAdapter = new VerticalTabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the number of categories, the pager keeps every created page.
        // Switching tabs therefore does not tear pages down and rerun their initial load.
        viewPager.setOffscreenPageLimit(books.size());
        tabLayout.setupWithViewPager(viewPager);

        // Linear search where the first id match wins. If nothing matches, the default tab stays
        // selected.
        if (selectedId != -1) {
            for (int i = 0; i < books.size(); i++) {
                BookListBean book = books.get(i);
                if (book.getId() == selectedId) {
                    // The selection happens before the listener below is added, so the listener
                    // sends no event for this preselection.
                    tabLayout.setTabSelected(i);
                    break;
                }
            }
        }

        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabView tab, final int position) {

                // books is final so the listener can capture it. position indexes the same list
                // the pages were built from, so the event names the category of the selected page.
                UmengEvent.create("ranking_exposure")
                        .put("category", books.get(position).getTypeName())
                        .send();
            }

            @Override
            public void onTabReselected(final TabView tab, final int position) {

            }
        });

        // Sent once for index 0 whichever tab was preselected, and skipped when the list is empty,
        // which leaves no tabs.
        if (EmptyUtils.isNotEmpty(books)) {
            UmengEvent.create("ranking_exposure")
                    .put("category", books.get(0).getTypeName())
                    .send();
        }
    }

    @Override
    public void initListeners(View view) {

    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Overridable hook that createPresenter delegates to. initViews casts the result to
     * BookListPresenter.
     */
    @Nullable
    protected BookListContract.BookListPresenter newPresenter() {
        return new BookListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (EmptyUtils.isNotEmpty(bundle)) {
            // A missing key yields -1, which leaves the default tab selected.
            selectedId = bundle.getInt("param_select_id", -1);
        }
    }
}
