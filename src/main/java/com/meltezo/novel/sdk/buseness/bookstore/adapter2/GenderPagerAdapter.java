/*
 * Supplies a fixed two-page pager. Page 0 is a BookstoreDataFragment created with 1 and titled
 * "女频", and page 1 is one created with 0 and titled "男频".
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter2;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltezo.novel.sdk.buseness.bookstore.ranking.BookstoreDataFragment;

import java.util.ArrayList;
import java.util.List;

public class GenderPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public GenderPagerAdapter(FragmentManager fm) {
        super(fm);
        // Both fragments are built in the constructor and stored at matching indexes in fragments
        // and titles, so index i of each list describes the same page.
        BookstoreDataFragment girlFragment = BookstoreDataFragment.newInstance(1);
        BookstoreDataFragment boyFragment = BookstoreDataFragment.newInstance(0);

        fragments.add(girlFragment);
        titles.add("女频");
        fragments.add(boyFragment);
        titles.add("男频");
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @java.lang.Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
