/*
 * Shows one recommendation card: a book's title, author, category, percentage, summary and content
 * over a blurred cover, with an image sweeping across it and text that auto-scrolls while the card
 * is selected. The book and its page index arrive in the arguments bundle and are read lazily, in
 * onCreate or in setUserVisible, whichever runs first. The pager adapter calls setUserVisible on
 * each page change, which starts or stops auto-scroll, stamps the time the card was shown and
 * sends view analytics when the card is swiped away. Tapping the read button or the category
 * closes the host activity and opens the reader or the category list.
 */
package com.meltezo.novel.sdk.buseness.recommend.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.fragment.BaseFragment;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.buseness.recommend.contract.HomeRecommendContract;
import com.meltezo.novel.sdk.buseness.recommend.feed.RecommendItem;
import com.meltezo.novel.sdk.buseness.recommend.widget.AutoScrollView;
import com.meltezo.novel.sdk.buseness.sort.activity.SortDetailActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.SpanBuilder;
import com.meltezo.novel.sdk.utils.ResourceUtils;

public class HomeRecommendFragment extends BaseFragment
    implements HomeRecommendContract.View2 {
  private AutoScrollView scrollView;
  private HomeRecommendBookBean bookBean;
  /**
   * Whether this card is the pager's selected page; setUserVisible compares it with the new value
   * to catch the moment the card is swiped away.
   */
  private boolean visible;
  private ObjectAnimator flashAnimator;
  private ImageView flashImage;
  /**
   * Wall-clock millis when the card last became selected; the read click turns the difference into
   * whole seconds.
   */
  private long showTime;
  /**
   * Zero-based index from the arguments; analytics send it plus one.
   */
  private int position;
  /**
   * Set after the first swipe-away so recommend_drawout is sent at most once per fragment
   * instance.
   */
  private boolean reported;
  /**
   * Kept as a field so the scroll-bottom listener can relabel it.
   */
  private TextView button;

  public static HomeRecommendFragment newInstance(@NonNull HomeRecommendBookBean bookBean,
      int position) {
    // Returning null lets the adapter drop books that EmptyUtils counts as empty instead of
    // building a blank card.
    if (EmptyUtils.isEmpty(bookBean)) {
      return null;
    }
    final HomeRecommendFragment fragment = new HomeRecommendFragment();
    final Bundle args = new Bundle();
    args.putSerializable("bundle_data", bookBean);
    args.putInt("bundle_pos", position);
    fragment.setArguments(args);
    return fragment;
  }

  private void startFlashAnimation() {
    // Moves the image from 62dp left of the screen edge to the full screen width over 3 seconds at
    // constant speed, restarting without end, so it sweeps across the card again and again.
    final PropertyValuesHolder propertyValuesHolder =
        PropertyValuesHolder.ofFloat("translationX", 0 - ScreenUtils.dpToPx(62), ScreenUtils.getScreenWidth());
    flashAnimator = ObjectAnimator.ofPropertyValuesHolder(flashImage, propertyValuesHolder);
    flashAnimator.setDuration(3000);
    flashAnimator.setRepeatCount(ValueAnimator.INFINITE);
    flashAnimator.setRepeatMode(ValueAnimator.RESTART);
    final LinearInterpolator interpolator = new LinearInterpolator();
    flashAnimator.setInterpolator(interpolator);
    flashAnimator.start();
  }

  @Override public View createView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_home_recommend, container, false);
  }

  @Override public void initData(Bundle savedInstanceState) {

  }

  @Override public void initViews(View rootView) {
    ImageView coverBg = rootView.findViewById(R.id.iv_bg_header);// 背景
    ImageView coverImg = rootView.findViewById(R.id.iv_cover);// 封面
    TextView tvTitle = rootView.findViewById(R.id.tv_book_name);// 小说名字
    TextView tvAuthor = rootView.findViewById(R.id.tv_allonym);// 作者
    TextView tvCategory = rootView.findViewById(R.id.tv_category);// 分类
    TextView tvPercent = rootView.findViewById(R.id.tv_percent);// 百分比
    TextView tvContent =
        rootView.findViewById(R.id.tv_content);// 摘要简介
    button = rootView.findViewById(R.id.tv_btn);// 继续阅读按钮
    scrollView = rootView.findViewById(R.id.scroll_view);
    flashImage = rootView.findViewById(R.id.iv_flash); // 闪电动画
    // bookBean must already be loaded from the arguments by onCreate or setUserVisible; this
    // method does not read the bundle itself.
    tvTitle.setText(bookBean.getName());
    tvAuthor.setText("作者：" + bookBean.getAllonym());
    tvCategory.setText(bookBean.getCategoryName());
    tvPercent.setText(bookBean.getPercent() + "%");
    // The summary's <br /> tags become CRLF line breaks and the bean is overwritten; running the
    // replacement again changes nothing, since no tags remain.
    bookBean.setSummary(bookBean.getSummary().replaceAll("<br />", "\r\n"));
    SpanBuilder builder = new SpanBuilder();
    // Summary in bold at size 14, a blank line, then the content at size 16, all in one styled
    // text.
    builder.append(bookBean.getSummary() + "\r\n\r\n").setBold()
        .setFontSize(14, true);
    builder.append(bookBean.getContent()).setFontSize(16, true);
    tvContent.setText(builder.build());

    // A cover URL containing iyoo.png gets no network load: both the blurred background and the
    // cover use the bundled default drawable.
    if (bookBean.getCover().contains("iyoo.png")) {
      ImageLoader.getInstance().load(
          ImageLoader.request(coverBg, ResourceUtils.getResourceUri(R.drawable.icon_book_default).toString())
              .blur(true)
              .blurRadius(25)
              .build());
      coverImg.setImageResource(R.drawable.icon_book_default);
    } else {
      ImageLoader.getInstance().load(
          ImageLoader.request(coverBg, bookBean.getCover())
              .blur(true)
              .blurRadius(25)
              .build());
      // The default drawable is passed as both fallback images of this request.
      ImageLoader.getInstance().load(
          ImageLoader.request(coverImg, bookBean.getCover(), R.drawable.icon_book_default,
              R.drawable.icon_book_default)
              .build());
    }

    startFlashAnimation();
    // Applies a selection that may have arrived before the views existed, when setUserVisible
    // skipped the null scrollView.
    scrollView.setAutoScroll(visible);
  }

  @Override @Nullable protected BasePresenter createPresenter() {
    return createRecommendPresenter();
  }

  public void setUserVisible(boolean visible) {
    // The adapter can call this before onCreate, since the activity selects page 0 right after
    // building the adapter, so the arguments are read here as well.
    if (EmptyUtils.isEmpty(bookBean)) {
      final Bundle args = getArguments();
      if (EmptyUtils.isNotEmpty(args)) {
        bookBean = (HomeRecommendBookBean) args.getSerializable("bundle_data");
        position = args.getInt("bundle_pos");
      }
    }
    // Only a change from selected to unselected counts as a swipe-away: showing the card, leaving,
    // returning and leaving again sends recommend_drawout once and recommend_bookshow twice.
    if (this.visible && !visible && !reported && EmptyUtils.isNotEmpty(bookBean)) {
      UmengEvent.create("recommend_drawout").put("number", "" + (position + 1))
          .put("name", bookBean.getName())
          .send();
      reported = true;
    }
    if (this.visible && !visible && EmptyUtils.isNotEmpty(bookBean)) {
      UmengEvent.create("recommend_bookshow").put("number", "" + (position + 1))
          .put("name", bookBean.getName())
          .send();
    }
    this.visible = visible;
    // scrollView is null until initViews runs, which then applies the flag saved above.
    if (scrollView != null) scrollView.setAutoScroll(visible);
    if (visible) {
      showTime = System.currentTimeMillis();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Stops the auto-scroll so it does not keep running after the card is destroyed.
    if (scrollView != null) scrollView.stop();
  }

  @Override public void initListeners(View view) {
    ViewClicks.clicks(view.findViewById(R.id.rl_btn)).compose(this.bindToLifecycle()).subscribe(new ClickObserver<Object>() {
      @Override
      public void onClick(Object o) {
        try {
          // getActivity() can be null once the fragment is detached; the catch lets the click
          // continue to the reader launch.
          getActivity().finish();
        } catch (Exception e) {
          e.printStackTrace();
        }
        ReaderActivity.start(getContext(), "首页推荐弹窗",
            bookBean.getBookId());
        // Integer division gives whole seconds since the card was last selected, so 12,750 ms
        // becomes "12".
        String time = "" + (System.currentTimeMillis() - showTime) / 1000;
        UmengEvent.create("recommendbutton_click").put("number", "" + (position + 1))
            .put("name", bookBean.getName())
            .put("time", time)
            .send();
      }
    });

    ViewClicks.clicks(view.findViewById(R.id.tv_category)).compose(this.bindToLifecycle()).subscribe(new ClickObserver<Object>() {
      @Override
      public void onClick(Object o) {
        try {
          getActivity().finish();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Only id and name are filled in, taken from the book; that is all the card knows about
        // its category.
        CategoryListBean.CategoryBean category = new CategoryListBean.CategoryBean();
        category.setId(bookBean.getCategoryId());
        category.setName(bookBean.getCategoryName());
        SortDetailActivity.start(getContext(), category);
        UmengEvent.create("recommendcategory_click").put("number", "" + (position + 1))
            .put("name", bookBean.getName())
            .put("category", bookBean.getCategoryName())
            .send();
      }
    });

    scrollView.setScrollBottomListener(new AutoScrollView.ScrollBottomListener() {
      @Override
      public void onScrollBottom() {
        // Once the text has been scrolled to its end, the button label changes to a
        // continue-reading prompt.
        button.setText("继续阅读");
      }
    });
  }

  @Override public void lazyLoad() {

  }

  @Nullable
  protected HomeRecommendContract.Presenter createRecommendPresenter() {
    // Protected so a subclass can supply a different presenter; createPresenter delegates here.
    return new RecommendItem();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Skipped if setUserVisible already loaded the arguments.
    if (EmptyUtils.isEmpty(bookBean)) {
      final Bundle args = getArguments();
      if (EmptyUtils.isNotEmpty(args)) {
        bookBean = (HomeRecommendBookBean) args.getSerializable("bundle_data");
        position = args.getInt("bundle_pos");
      }
    }
  }
}
