/*
 * Feeds both a ViewPager, as a FragmentPagerAdapter over BookListFragment pages, and a vertical
 * tab layout, as its TabAdapter, from the same list. Page i and tab i therefore always share that
 * fragment's getTitle. Tabs are text only, with no icon, no badge and a background of 0.
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter2;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.bookstore.ranking.BookListFragment;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;

import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class VerticalTabPagerAdapter extends FragmentPagerAdapter implements TabAdapter {
    List<BookListFragment> fragments;

    public VerticalTabPagerAdapter(FragmentManager fm, List<BookListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount reports 0 whenever isEmpty holds, so the pager should not ask for an item
        // then; a position past the end of the list still throws.
        return EmptyUtils.isEmpty(fragments) ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        // This one method serves the pager and the tab layout alike, so an empty list means both
        // no tabs and no pages.
        return EmptyUtils.isEmpty(fragments) ? 0 : fragments.size();
    }

    @java.lang.Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        return EmptyUtils.isEmpty(fragments)?"":fragments.get(position).getTitle();
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        // Each call builds a new title with text size 14, giving the SDK theme color first and
        // gray_7_323232 second as the text colors. The tab therefore picks up the theme color
        // current at the time of the call.
        return new ITabView.TabTitle.Builder()
                .setContent(EmptyUtils.isEmpty(fragments)?"":fragments.get(position).getTitle())
                .setTextSize(14)
                .setTextColor(NovelSdk.getInstance().getThemeColor(),
                        ResUtils.getColor(R.color.gray_7_323232))
                .build();
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {
        return null;
    }

    @Override
    public ITabView.TabBadge getBadge(int position) {
        return null;
    }

    @Override
    public int getBackground(int position) {
        return 0;
    }
}
