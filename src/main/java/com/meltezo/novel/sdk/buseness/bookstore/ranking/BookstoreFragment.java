/*
 * Hosts the bookstore screen: a tab row linked to a view pager whose pages come from
 * GenderPagerAdapter, plus a search icon. initViews wires the pager to the tabs and turns off
 * swiping. initListeners opens SearchActivity and sends a search_click event with click value 2.
 * Each time the fragment is shown again after being hidden, a bookcity_show event is sent.
 */
package com.meltezo.novel.sdk.buseness.bookstore.ranking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.fragment.SimpleFragment;
import com.meltezo.novel.sdk.buseness.bookstore.adapter2.GenderPagerAdapter;
import com.meltezo.novel.sdk.buseness.bookstore.view.NoAnimViewPager;
import com.meltezo.novel.sdk.buseness.search.activity.SearchActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;

/**
 * 书城
 */

public class BookstoreFragment extends SimpleFragment {

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookstore, container, false);
    }

    @Override
    public void initViews(View parent) {
        NoAnimViewPager viewPager = findView(R.id.view_pager);
        TabLayout tabLayout = findView(R.id.tab_layout);
        // The pages are nested fragments, so they use the child fragment manager, which ties them
        // to this fragment's lifecycle.
        viewPager.setAdapter(new GenderPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // With swiping off, pages change only when a tab is selected.
        viewPager.setScrollable(false);
    }

    @Override
    public void initListeners(View parent) {
        ViewClicks.clicks(findView(R.id.iv_search))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        SearchActivity.start(getContext());

                        UmengEvent.create("search_click")
                                .put("click", "2")
                                .send();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on show and hide transactions, so the first display sends no
        // event here.
        if (!hidden) {
            UmengEvent.create("bookcity_show")
                    .send();
        }
    }
}
