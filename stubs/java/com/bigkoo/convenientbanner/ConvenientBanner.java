/*
 * Stand-in for the ConvenientBanner library's ConvenientBanner, written from the app's calls: a
 * small working banner, usable from layout XML. Its pages come from a holder creator and a data
 * list, a row of indicator dots marks the current page, and while turning it moves to the next
 * page every few seconds (back to the first one when it may loop).
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class ConvenientBanner extends FrameLayout {

    /**
     * Time a page stays before the banner turns to the next one.
     */
    private static final long TURNING_MILLIS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private int[] indicatorIds;
    private boolean canLoop = true;
    private boolean turning;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            PagerAdapter adapter = viewPager.getAdapter();
            int next = viewPager.getCurrentItem() + 1;
            if (adapter != null && adapter.getCount() > 1) {
                if (next < adapter.getCount()) {
                    viewPager.setCurrentItem(next);
                } else if (canLoop) {
                    viewPager.setCurrentItem(0);
                }
            }
            // Reschedules itself every TURNING_MILLIS while turning is set, and with canLoop false
            // it stays on the last page. Unlike the library, whose looping pager also lets a swipe
            // pass from the last page on to the first, here only this timed turn wraps back to
            // page 0.
            postDelayed(this, TURNING_MILLIS);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicatorLayout, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * ids[0] is the dot of the other pages, ids[1] the dot of the current page.
     */
    public ConvenientBanner setPageIndicator(int[] ids) {
        this.indicatorIds = ids;
        buildIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM | align.gravity;
        indicatorLayout.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, final List<?> data) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(getContext()).inflate(holderCreator.getLayoutId(), container, false);
                Holder holder = holderCreator.createHolder(page);
                holder.updateUI(data.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicator();
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /**
     * Touches do not pause turning here, unlike the library's banner, which stops on a press and
     * starts again on release.
     */
    public ConvenientBanner startTurning() {
        stopTurning();
        turning = true;
        postDelayed(turningTask, TURNING_MILLIS);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turningTask);
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (indicatorIds == null || adapter == null) {
            return;
        }
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, 0, padding, 0);
            indicatorLayout.addView(dot);
        }
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int current) {
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        private final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }
}
