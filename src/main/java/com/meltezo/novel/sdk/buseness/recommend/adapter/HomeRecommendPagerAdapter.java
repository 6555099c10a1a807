/*
 * Backs the recommendation pager with a fixed list of card fragments built once in the
 * constructor. getCount and getItem read only that list, so page indexes count the cards that were
 * built. selectPage tells each card whether it is the current one.
 */
package com.meltezo.novel.sdk.buseness.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltezo.novel.sdk.buseness.recommend.fragment.HomeRecommendFragment;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;
import com.meltezo.novel.sdk.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per non-empty book, created in list order when the adapter is built; a null list gives
 * an adapter with no pages.
 */
public class HomeRecommendPagerAdapter extends FragmentPagerAdapter {
  private List<HomeRecommendBookBean> bookList;
  private List<Fragment> fragments = new ArrayList<>();

  public HomeRecommendPagerAdapter(FragmentManager fm, List<HomeRecommendBookBean> bookList) {
    super(fm);
    this.bookList = bookList;
    if (this.bookList != null) {
      for (int i = 0; i < this.bookList.size(); i++) {
        Fragment fragment = HomeRecommendFragment.newInstance(this.bookList.get(i), i);
        // newInstance returns null for an empty book, so that book gets no page and later pages
        // shift down by one.
        if (fragment != null) {
          fragments.add(fragment);
        }
      }
    } else {
      this.bookList = new ArrayList<>();
    }
  }

  public void selectPage(int position) {
    // Exactly one card becomes visible when position is in range; an out-of-range position hides
    // them all.
    for (int i = 0; i < fragments.size(); i++) {
      ((HomeRecommendFragment) fragments.get(i)).setUserVisible(i == position);
    }
  }

  @Override
  public int getCount() {
    return EmptyUtils.sizeOf(fragments);
  }

  @Override
  public Fragment getItem(int position) {
    try {
      return fragments.get(position);
    } catch (Exception e) {
      // An out-of-range position yields null instead of throwing.
      return null;
    }
  }
}
