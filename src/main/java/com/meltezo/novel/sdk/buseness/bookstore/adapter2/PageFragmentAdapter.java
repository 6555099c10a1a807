/*
 * Pages a caller-supplied list of BookListFromFragment instances and titles each tab with that
 * fragment's getTitle; RecommendTabActivity builds one fragment per book list. A list that
 * EmptyUtils.isEmpty treats as empty yields zero pages.
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter2;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltezo.novel.sdk.buseness.bookstore.ranking.BookListFromFragment;
import com.meltezo.novel.sdk.utils.EmptyUtils;

import java.util.List;

public class PageFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The list is kept exactly as passed in, not copied, so changes the caller makes to it later
     * are seen here.
     */
    List<BookListFromFragment> fragments;
    public PageFragmentAdapter(FragmentManager fm, List<BookListFromFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return EmptyUtils.isEmpty(fragments)?null:fragments.get(position);
    }

    @Override
    public int getCount() {
        // Reports 0 pages whenever isEmpty holds, which keeps getItem and getPageTitle from
        // indexing into that list.
        return EmptyUtils.isEmpty(fragments)?0:fragments.size();
    }

    @java.lang.Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // An empty string is returned as the title when there are no pages.
        return EmptyUtils.isEmpty(fragments)?"":fragments.get(position).getTitle();
    }

}
