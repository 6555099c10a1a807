/*
 * Stand-in for the VerticalTabLayout library's VerticalTabLayout, written from the app's calls: a
 * small working column of tabs, usable from layout XML. The tabs come from a ViewPager's adapter (a
 * TabAdapter, else the page titles); selecting a tab turns the pager to its page, turning the pager
 * selects its tab, and an indicator bar in the indicator colour marks the selected tab.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class VerticalTabLayout extends ScrollView {

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorWidth;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private int selectedPosition = -1;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position != selectedPosition) {
                setTabSelected(position);
            }
        }
    };

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        // Only ScrollView reads attrs here, so the library's own XML attributes, such as
        // indicator_color and tab_height, have no effect in this stub and the indicator colour
        // comes only from setIndicatorColor.
        super(context, attrs);
        setFillViewport(true);
        // The indicator is always 3dp wide and drawn on the tab's left edge in this stub, where
        // the library takes its width and side from indicator_width and indicator_gravity.
        indicatorWidth = (int) (3 * getResources().getDisplayMetrics().density);
        tabStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                View tab = getChildAt(selectedPosition);
                if (tab != null) {
                    canvas.drawRect(0, tab.getTop(), indicatorWidth, tab.getBottom(), indicatorPaint);
                }
            }
        };
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        tabStrip.invalidate();
    }

    /**
     * Builds one tab per page and selects the pager's current page, without telling the listeners.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ITabView.TabTitle title = adapter instanceof TabAdapter ? ((TabAdapter) adapter).getTitle(i)
                    : new ITabView.TabTitle.Builder().setContent(String.valueOf(adapter.getPageTitle(i))).build();
            TabView tab = new TabView(getContext(), title);
            if (adapter instanceof TabAdapter && ((TabAdapter) adapter).getBackground(i) != 0) {
                tab.setBackgroundResource(((TabAdapter) adapter).getBackground(i));
            }
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        viewPager.addOnPageChangeListener(pageListener);
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Selects the tab, turns the pager to its page and tells the listeners (a reselection when the
     * tab was already selected).
     */
    public void setTabSelected(int position) {
        boolean reselected = position == selectedPosition;
        selectTab(position);
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        TabView tab = (TabView) tabStrip.getChildAt(position);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (reselected) {
                listener.onTabReselected(tab, position);
            } else {
                listener.onTabSelected(tab, position);
            }
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        tabStrip.invalidate();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
