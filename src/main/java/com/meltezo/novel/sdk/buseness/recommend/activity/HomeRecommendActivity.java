/*
 * Full-screen pager of recommended books, opened with a serialized list of book beans under
 * "param_data". The intent is read first, and a missing, empty or unreadable list closes the
 * screen. initView builds one page per book and keeps the selected page in sync through the
 * adapter's selectPage. It also records that the recommendation was shown. Once the window's enter
 * transition finishes, the pager slides in from the right, and every close path goes through
 * finish(), which applies a fade.
 */
package com.meltezo.novel.sdk.buseness.recommend.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.SimpleActivity;
import com.meltezo.novel.sdk.buseness.recommend.adapter.HomeRecommendPagerAdapter;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendActivity extends SimpleActivity {
  private ViewPager viewPager;
  private HomeRecommendPagerAdapter adapter;
  /**
   * Filled from the intent in onHandleIntent; the adapter and the exit click both read it.
   */
  private List<HomeRecommendBookBean> bookList;
  private ObjectAnimator animator;

  /**
   * The list travels as a Serializable extra, which is why the parameter is an ArrayList rather
   * than a List.
   */
  public static void start(Context context, ArrayList<HomeRecommendBookBean> data) {
    Intent starter = new Intent(context, HomeRecommendActivity.class);
    starter.putExtra("param_data", data);
    context.startActivity(starter);
  }

  private void playSlideInAnimation() {
    // Slides the pager from one screen width to the right of its place back to 0 over one second;
    // the overshoot carries it slightly past its resting spot before it settles.
    final PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationX", ScreenUtils.getScreenWidth(), 0);
    animator = ObjectAnimator.ofPropertyValuesHolder(viewPager, pvh);
    animator.setDuration(1000);
    animator.setRepeatCount(0);
    animator.setRepeatMode(ValueAnimator.RESTART);
    final OvershootInterpolator interpolator = new OvershootInterpolator();
    animator.setInterpolator(interpolator);
    animator.start();
    viewPager.setVisibility(View.VISIBLE);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_home_recommend;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      // An extra that is not a List throws on this cast and is closed by the catch, the same as an
      // empty or missing list.
      bookList = (List<HomeRecommendBookBean>) intent.getSerializableExtra("param_data");
      if (EmptyUtils.isEmpty(bookList)) {
        finish();
      }
    } catch (Exception e) {
      finish();
    }
  }

  @Override
  protected void initView() {
    viewPager = findViewById(R.id.view_pager);
    TextView tvGoStore = findViewById(R.id.tv_go_store);
    tvGoStore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    adapter = new HomeRecommendPagerAdapter(getSupportFragmentManager(), bookList);
    viewPager.setAdapter(adapter);
    // Keeps up to five pages on each side of the current one attached instead of tearing their
    // views down.
    viewPager.setOffscreenPageLimit(5);
    viewPager.setPageMargin(ScreenUtils.dpToPx(20));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Tells every card whether it is now the selected one, which drives its auto-scroll and
        // view analytics.
        adapter.selectPage(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    ViewClicks.clicks(tvGoStore).compose(this.bindToLifecycle()).subscribe(new ClickObserver<Object>() {
      @Override
      public void onClick(Object o) {
        finish();
        // Position is reported 1-based, so current item 2 is sent as "3", together with that
        // book's name.
        UmengEvent.create("recommend_bookout").put("number", "" + (viewPager.getCurrentItem() + 1))
            .put("name", bookList.get(viewPager.getCurrentItem()).getName())
            .send();
      }
    });
    // 默认卡片刷新
    adapter.selectPage(0);
    // onPageSelected does not fire for the initial page, so the first card is marked selected just
    // above before the screen is recorded as shown.
    AppSettings.getInstance().markHomeRecommendDialogShown();
    UmengEvent.create("recommend_bookshow1").send();
  }

  @Override
  protected void initStatusBar() {
    super.initStatusBar();
    statusBar.transparent(true)
        .setDarkFont(true)
        .apply();
  }

  @Override
  public void finish() {
    super.finish();
    // Runs on every close, including those from onHandleIntent and from the cards' buttons, so all
    // exits fade.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  @Override public void onEnterAnimationComplete() {
    super.onEnterAnimationComplete();
    // Starting the slide only after the enter transition keeps the two animations from
    // overlapping.
    playSlideInAnimation();
  }
}
