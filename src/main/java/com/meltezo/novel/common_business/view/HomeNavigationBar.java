/*
 * Bottom navigation bar built on TabLayout that fills itself with five fixed tabs while it is
 * constructed. Every constructor funnels into the three-argument one, which hides the selection
 * indicator, sets a white background and fixed mode, then builds the tabs. Each tab inflates the
 * shared item_nav layout and gets its own selector drawable, title and a tag equal to that title.
 * Callers switch tabs by position through setSelectTab.
 */
package com.meltezo.novel.common_business.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.common_business.R;
import com.meltezo.novel.sdk.utils.EmptyUtils;

public class HomeNavigationBar extends TabLayout {
    /**
     * Chains to the three-argument constructor, so setup runs once whichever constructor the
     * inflater or code uses.
     */
    public HomeNavigationBar(Context context) {
        this(context, null);
    }

    public HomeNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTabLayout();
    }

    private void setupTabLayout() {
        // Zero height hides TabLayout's underline indicator.
        setSelectedTabIndicatorHeight(0);
        setBackgroundResource(R.color.white);
        setTabMode(TabLayout.MODE_FIXED);
        addTabs();
    }

    private void addTabs() {
        // Each tag is the same text later set as the tab's title, so reading a tab's tag gives its
        // displayed label.
        Tab bookCityTab = newTab().setCustomView(R.layout.item_nav).setTag("书城");
        Tab bookLibraryTab = newTab().setCustomView(R.layout.item_nav).setTag("书库");
        Tab bookRackTab = newTab().setCustomView(R.layout.item_nav).setTag("书架");
        Tab welfareTab = newTab().setCustomView(R.layout.item_nav).setTag("福利");
        Tab meTab = newTab().setCustomView(R.layout.item_nav).setTag("我的");

        // 书城
        ImageView iv_icon = bookCityTab.getCustomView().findViewById(R.id.iv_icon);
        // The icon and title are looked up inside each tab's own inflated custom view, and each is
        // checked with EmptyUtils.isNotEmpty before it is set.
        TextView tv_title = bookCityTab.getCustomView().findViewById(R.id.tv_title);
        if (EmptyUtils.isNotEmpty(iv_icon)) iv_icon.setImageResource(R.drawable.selector_nav_bookstore);
        if (EmptyUtils.isNotEmpty(tv_title)) tv_title.setText("书城");
        // 书库
        iv_icon = bookLibraryTab.getCustomView().findViewById(R.id.iv_icon);
        tv_title = bookLibraryTab.getCustomView().findViewById(R.id.tv_title);
        if (EmptyUtils.isNotEmpty(iv_icon)) iv_icon.setImageResource(R.drawable.selector_nav_sort);
        if (EmptyUtils.isNotEmpty(tv_title)) tv_title.setText("书库");
        // 书架
        iv_icon = bookRackTab.getCustomView().findViewById(R.id.iv_icon);
        tv_title = bookRackTab.getCustomView().findViewById(R.id.tv_title);
        if (EmptyUtils.isNotEmpty(iv_icon)) iv_icon.setImageResource(R.drawable.selector_nav_bookshelf);
        if (EmptyUtils.isNotEmpty(tv_title)) tv_title.setText("书架");
        // 福利
        iv_icon = welfareTab.getCustomView().findViewById(R.id.iv_icon);
        tv_title = welfareTab.getCustomView().findViewById(R.id.tv_title);
        if (EmptyUtils.isNotEmpty(iv_icon)) iv_icon.setImageResource(R.drawable.selector_nav_mission);
        if (EmptyUtils.isNotEmpty(tv_title)) tv_title.setText("福利");
        // 我
        iv_icon = meTab.getCustomView().findViewById(R.id.iv_icon);
        tv_title = meTab.getCustomView().findViewById(R.id.tv_title);
        if (EmptyUtils.isNotEmpty(iv_icon)) iv_icon.setImageResource(R.drawable.selector_nav_user);
        if (EmptyUtils.isNotEmpty(tv_title)) tv_title.setText("我的");

        // The order of these calls fixes the tab positions 0 to 4 that setSelectTab's index refers
        // to.
        addTab(bookCityTab);
        addTab(bookLibraryTab);
        addTab(bookRackTab);
        addTab(welfareTab);
        addTab(meTab);
    }

    /**
     * Indexes at or past the tab count are ignored; with five tabs, setSelectTab(5) does nothing.
     */
    public void setSelectTab(int index) {
        if (index >= getTabCount()) {
            return;
        }
        getTabAt(index).select();
    }
}
