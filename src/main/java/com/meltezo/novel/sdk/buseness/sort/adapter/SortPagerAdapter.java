/*
 * Supplies the three pages of the library pager: two category grids and a ranking page, all built
 * once in the constructor. fragments and titles are parallel lists, so the page at position n
 * takes its title from index n, and the page count comes from fragments alone.
 */
package com.meltezo.novel.sdk.buseness.sort.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltezo.novel.sdk.buseness.bookstore.ranking.RankingFragment;
import com.meltezo.novel.sdk.buseness.sort.fragment.SortFragment;

import java.util.ArrayList;
import java.util.List;

public class SortPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public SortPagerAdapter(FragmentManager fm) {
        super(fm);
        // SortFragment takes 0 or 1 as the paramType it passes to loadCategories; the ranking page
        // gets -1.
        SortFragment femaleFragment = SortFragment.newInstance(0);
        SortFragment maleFragment = SortFragment.newInstance(1);

        RankingFragment rankingFragment = RankingFragment.newInstance(-1);

        fragments.add(femaleFragment);
        titles.add("女频");
        fragments.add(maleFragment);
        titles.add("男频");
        fragments.add(rankingFragment);
        titles.add("排行");
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
