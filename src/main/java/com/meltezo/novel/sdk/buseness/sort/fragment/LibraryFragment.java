/*
 * Hosts the library screen: a tab strip over a pager that holds the category and ranking pages
 * from SortPagerAdapter, plus a search button. Analytics events are sent for search clicks and
 * each time the fragment is shown again after being hidden.
 */
package com.meltezo.novel.sdk.buseness.sort.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.fragment.SimpleFragment;
import com.meltezo.novel.sdk.buseness.bookstore.view.NoAnimViewPager;
import com.meltezo.novel.sdk.buseness.search.activity.SearchActivity;
import com.meltezo.novel.sdk.buseness.sort.adapter.SortPagerAdapter;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;

public class LibraryFragment extends SimpleFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void initViews(View v) {
        NoAnimViewPager viewPager = findView(R.id.view_pager);
        TabLayout tabLayout = findView(R.id.tab_layout);
        // The child fragment manager scopes the pages to this fragment, not to its activity.
        // setupWithViewPager then makes one tab per page, titled by getPageTitle.
        viewPager.setAdapter(new SortPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setScrollable(false);
    }

    @Override
    public void initListeners(View v) {
        // bindToLifecycle ties the click subscription to this fragment's lifecycle.
        ViewClicks.clicks(findView(R.id.iv_search)).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                SearchActivity.start(getContext());

                // SortFragment's search icon sends this same event with the same "2" value.
                UmengEvent
                        .create("search_click")
                        .put("click", "2")
                        .send();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged runs only when show or hide toggles, not on the first display, so this
        // event fires each time the fragment is shown again after being hidden.
        if (!hidden) {
            UmengEvent.create("allbook_show").send();
        }
    }
}
