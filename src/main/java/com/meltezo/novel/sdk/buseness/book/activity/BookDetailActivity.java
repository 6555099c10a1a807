/*
 * Shows one book's detail screen. The book id and source tag come from the launch intent; the
 * presenter is then asked for the detail, the chapter list and an ad, and it calls back into the
 * view methods here to fill the header, build the catalog dialog or reveal the error panel. Three
 * places set the add-to-shelf button: the detail callback, the added callback and a background
 * shelf lookup on every resume. Clicks are reported as analytics events, timed from the end of
 * view setup, and an event-bus subscription held from onCreate to onDestroy lets the reader's end
 * page close this screen.
 */
package com.meltezo.novel.sdk.buseness.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.book.contract.BookDetailContract;
import com.meltezo.novel.sdk.buseness.book.presenter.BookDetailPresenter;
import com.meltezo.novel.sdk.buseness.book.view.CatalogDialog;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.utils.DateUtils;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.ResourceUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.statusbar.StatusBarConfigurator;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves both as the click listener for the back, read and catalog views and as the presenter's
 * view; the presenter from createPresenter is cast to BookDetailContract.Presenter wherever it is
 * used.
 */
public class BookDetailActivity extends BaseActivity
    implements View.OnClickListener, BookDetailContract.View2 {

  /**
   * Latest detail passed to showBookDetail; null until the first successful load.
   */
  private BookDetailBean mBookDetail;
  private ImageView mIvBg;
  private ImageView mIvCover;
  private TextView mTvName;
  private TextView mTvAllonym;
  private TextView mTvCategory;
  private TextView mTvCatalogNum;
  private TextView mTvUpdateTime;
  private TextView mTvDesc;
  /**
   * Built only when showCatalog receives a non-empty list, so it can still be null when the
   * catalog row is tapped.
   */
  private CatalogDialog mChapterDialog;
  private RelativeLayout mRlError;
  private TextView mTvAddBookshelf;
  /**
   * Taken from the book_id extra and reused for every load, retry, shelf lookup and tracked event.
   */
  private long mBookId;
  private FrameLayout mAdContainer;
  private TextView mTvExpand;
  private boolean expanded;
  private ImageView mIvShare;
  /**
   * Origin tag from the from extra; onHandleIntent never leaves it null, and it is sent with shelf
   * and chapter events.
   */
  private String source = "";

  /**
   * Wall-clock millis at the end of initView; the click handlers report whole seconds elapsed
   * since then.
   */
  private long startTime;

  /**
   * Callers may pass a non-activity context, and Android requires FLAG_ACTIVITY_NEW_TASK to start
   * an activity from one.
   */
  public static void start(Context context, String from, long bookId) {
    Intent intent = new Intent(context, BookDetailActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("book_id", bookId);
    intent.putExtra("from", from);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_book_detail;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // -1 marks a missing id, and the screen then closes at once instead of loading anything.
    long bookId = intent.getLongExtra("book_id", -1);
    if (bookId == -1) {
      finish();
      return;
    }
    mBookId = bookId;

    String from = intent.getStringExtra("from");
    // A missing or empty tag becomes an empty string, so event payloads never carry null.
    source = StringUtils.isEmpty(from) ? "" : from;
  }

  @Nullable
  @Override
  protected BasePresenter createPresenter() {
    return createBookDetailPresenter();
  }

  /**
   * Overridable hook, so a subclass can supply another BookDetailContract.Presenter.
   */
  @Nullable
  protected BookDetailContract.Presenter createBookDetailPresenter() {
    return new BookDetailPresenter();
  }

  @Override
  protected void initData() {
  }

  @Override
  protected void initView() {
    mIvBg = (ImageView) findView(R.id.iv_bg);
    mIvCover = (ImageView) findView(R.id.iv_cover);
    mTvName = (TextView) findView(R.id.tv_name);
    mTvAllonym = (TextView) findView(R.id.tv_allonym);
    mTvCategory = (TextView) findView(R.id.tv_category);
    mTvCatalogNum = (TextView) findView(R.id.tv_catalog_num);
    mTvUpdateTime = (TextView) findView(R.id.tv_update_time);
    mTvDesc = (TextView) findView(R.id.tv_desc);
    mTvExpand = (TextView) findView(R.id.tv_expand);
    mRlError = (RelativeLayout) findView(R.id.rl_error);
    mTvAddBookshelf = (TextView) findView(R.id.tv_add_bookshelf);
    mAdContainer = (FrameLayout) findView(R.id.ad_container);
    mIvShare = (ImageView) findView(R.id.iv_share);

    ImageView ivError = (ImageView) findView(R.id.iv_net_error);
    // App type 0 picks the default error image and shows share; any other type uses the red image
    // and hides share.
    ivError.setImageResource(NovelSdk.getInstance().getAppType() == 0 ? R.drawable.error_no_network : R.drawable.error_no_network_red);
    mIvShare.setVisibility(NovelSdk.getInstance().getAppType() == 0 ? View.VISIBLE : View.GONE);

    findView(R.id.iv_back).setOnClickListener(this);
    findView(R.id.tv_go_read).setOnClickListener(this);
    findView(R.id.rl_catalog).setOnClickListener(this);

    findView(R.id.tv_go_read).setBackgroundColor(NovelSdk.getInstance().getThemeColor());
    mTvExpand.setTextColor(NovelSdk.getInstance().getThemeColor());

    ((BookDetailContract.Presenter) getPresenter()).loadBookDetail(mBookId);
    ((BookDetailContract.Presenter) getPresenter()).loadCatalog(mBookId);
    ((BookDetailContract.Presenter) getPresenter()).loadAd();
    // Tapping the error panel retries the detail and catalog loads but not the ad; bindToLifecycle
    // ends the subscription with the activity.
    ViewClicks.clicks(mRlError).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
      @Override
      public void onClick(Object value) {
        ((BookDetailContract.Presenter) getPresenter()).loadBookDetail(mBookId);
        ((BookDetailContract.Presenter) getPresenter()).loadCatalog(mBookId);
      }
    });
    // The presenter does the adding and reports success through onBookshelfAdded. Elapsed time is
    // integer seconds, e.g. a tap 12,345 ms after setup sends 12.
    ViewClicks.clicks(mTvAddBookshelf).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
      @Override
      public void onClick(Object value) {
        ((BookDetailContract.Presenter) getPresenter()).addToBookshelf();
        AppEventTracker.trackElementClick("", "");
        String recordTime = (System.currentTimeMillis() - startTime) / 1000 + "";
        UmengEvent.create("detail_button1")
            .put("time", recordTime)
            .send();
        UmengEvent.create("detail_add")
            .send();
      }
    });
    ViewClicks.clicks(mIvShare).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
      @Override
      public void onClick(Object value) {
        ((BookDetailContract.Presenter) getPresenter()).share();
      }
    });

    // Set last, so timings start only after the loads are requested and the listeners are
    // attached.
    startTime = System.currentTimeMillis();
  }

  @Override
  protected void initStatusBar() {
    statusBar = StatusBarConfigurator.with(this);
    statusBar.transparent(true)
        .setFitsSystemWindows(true)
        .setStatusBarColor(R.color.transparent)
        .setDarkFont(true, 0.2f)
        .apply();
  }

  @Override
  public void showLoadError() {
    // Only reveals the panel; the next successful showBookDetail hides it again.
    mRlError.setVisibility(View.VISIBLE);
  }

  @Override
  public void showBookDetail(BookDetailBean bookDetail, boolean hasBook) {
    // Kept so the analytics event at the end can read the current book.
    mBookDetail = bookDetail;
    mRlError.setVisibility(View.GONE);

    if (bookDetail.getCover().contains("")) {
      ImageLoader.getInstance().load(
          ImageLoader.request(mIvBg, ResourceUtils.getResourceUri(R.drawable.icon_book_default).toString()).blur(true).blurRadius(25).build()
      );
      mIvCover.setImageResource(R.drawable.icon_book_default);
    } else {
      // When a cover is used, the background gets a blurred copy at radius 25, and the cover view
      // uses the default icon as both placeholder and error image.
      ImageLoader.getInstance().load(ImageLoader.request(mIvBg, bookDetail.getCover()).blur(true).blurRadius(25).build());
      ImageLoader.getInstance().load(
          ImageLoader.request(mIvCover, bookDetail.getCover(),
              R.drawable.icon_book_default, R.drawable.icon_book_default).build()
      );
    }

    mTvName.setText(bookDetail.getName());

    String extend = "";
    // Counts above 10,000 pass the count divided by 10,000 as a float, e.g. 25,000 words passes
    // 2.5; counts from 1 to 10,000 are appended as they are, and zero or below adds nothing.
    if (bookDetail.getWords() > 10000) {
      extend += String.format("", bookDetail.getWords() / 10000f) + "";
    } else if (bookDetail.getWords() > 0) {
      extend += bookDetail.getWords() + "";
    }
    mTvAllonym.setText(bookDetail.getAllonym() + "   " + extend);

    mTvCategory.setText(bookDetail.getCategoryName());

    String status = "";
    // Progress 1 leaves the update line blank. Otherwise a positive chapter update time is
    // formatted with dayFormat when it falls today and with timeFormat when it does not.
    if (bookDetail.getProgress() == 1) {
      mTvCatalogNum.setText("" + bookDetail.getChapterNumTotal() + "");
      status = "";
    } else {
      mTvCatalogNum.setText("" + bookDetail.getChapterNumTotal() + "");
      if (bookDetail.getChapterUpdateTime() > 0) {
        status = DateUtils.isToday(bookDetail.getChapterUpdateTime()) ?
            "" + DateUtils.format(bookDetail.getChapterUpdateTime(), dayFormat) :
            "" + DateUtils.format(bookDetail.getChapterUpdateTime(), timeFormat);
      }
    }
    mTvUpdateTime.setText(status);

    mTvDesc.setText(bookDetail.getSummary());

    //是否已在书架
    if (hasBook) {
      // A book already on the shelf gets an inert gray button; onBookshelfAdded and onResume
      // repeat the same two states.
      mTvAddBookshelf.setClickable(false);
      mTvAddBookshelf.setText("");
      mTvAddBookshelf.setTextColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
    } else {
      mTvAddBookshelf.setClickable(true);
      mTvAddBookshelf.setText("");
      mTvAddBookshelf.setTextColor(NovelSdk.getInstance().getThemeColor());
    }

    //是否收缩打开
    if (mTvDesc.getLineCount() == 0) {
      // The line count is 0 until the text is laid out, so TextView's pre-draw step is run early.
      mTvDesc.onPreDraw();
    }
    mTvExpand.setText("");
    // The description starts collapsed each time a detail is shown.
    expanded = false;

    // Status 0 hides share even where initView showed it; any other status leaves the initView
    // choice as it was.
    if (bookDetail.getStatus() == 0) {
      mIvShare.setVisibility(View.GONE);
    }

    // Sent on every successful render, retries included.
    UmengEvent.create("detail_bookname")
        .put("name", mBookDetail.getName())
        .put("label", mBookDetail.getCategoryName())
        .send();
  }

  @Override
  public void showCatalog(List<CatalogBean> chapterList) {
    // A null or empty list keeps the earlier dialog, if there was one.
    if (EmptyUtils.isEmpty(chapterList)) {
      return;
    }

    // Each non-empty list replaces the dialog. Choosing a chapter starts reading there and logs a
    // click with the book id, chapter id and source.
    mChapterDialog = new CatalogDialog(this, chapterList);
    mChapterDialog.setChapterListener(new CatalogDialog.OnChapterSelectListener() {
      @Override
      public void onChapterSelected(long chapterId, String chapterName) {
        ((BookDetailContract.Presenter) getPresenter()).startReading(chapterId, chapterName);
        SensorsEvent.create("AppClick")
            .put("element_page", "")
            .put("element_name", "")
            .put("article_id", mBookId)
            .put("season_id", chapterId)
            .put("source", source)
            .put("client_time", System.currentTimeMillis())
            .send();
      }
    });
  }

  @Override
  public FrameLayout getFirstAdContainer() {
    // The presenter places the first ad in this frame.
    return mAdContainer;
  }

  @Override
  public void onBookshelfAdded() {
    // Same inert gray state as for a book already on the shelf, followed by a toast and a
    // shelf-tracking event carrying the user id and source.
    mTvAddBookshelf.setClickable(false);
    mTvAddBookshelf.setText("");
    mTvAddBookshelf.setTextColor(ResUtils.getColor(R.color.gray_6_8e8e8e));

    ToastUtils.show("");

    AppEventTracker.trackAddShelf(UserManager.getInstance().getUserIdString(),
        "", source, mBookId + "");
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_back) {
      finish();
    } else if (v.getId() == R.id.tv_go_read) {
      ((BookDetailContract.Presenter) getPresenter()).startReading(-1, "");
      AppEventTracker.trackElementClick("", "");
      String recordTime = (System.currentTimeMillis() - startTime) / 1000 + "";
      UmengEvent.create("detail_button2")
          .put("time", recordTime)
          .send();
      UmengEvent.create("detail_read")
          .send();
    } else if (v.getId() == R.id.rl_catalog) {
      // Before a catalog has loaded the tap opens nothing, but it is still tracked.
      if (mChapterDialog != null) {
        mChapterDialog.show();
      }
      AppEventTracker.trackElementClick("", "");
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration lasts until onDestroy, so reader events reach this screen even while it is in
    // the background.
    EventBus.getInstance().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getInstance().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Event event) {
    // Skips events that arrive while the screen is finishing, and empty events.
    if (isFinishing() || EmptyUtils.isEmpty(event)) {
      return;
    }

    String action = event.getAction();
    // The only action handled is the reader's end-page click, which closes this screen.
    switch (action) {
      case "common/reader/end_page_click_event":
        finish();
        break;
    }
  }

  @Override
  public String getSource() {
    // Returns an empty string in place of null.
    return source == null ? "" : source;
  }

  /**
   * Used by showBookDetail for update times that do not fall today.
   */
  private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
  private DateFormat dayFormat = new SimpleDateFormat("");

  @Override
  protected void onResume() {
    super.onResume();
    // On every resume the shelf is checked off the main thread, so the button shows changes made
    // while the screen was hidden; onPostExecute applies the result.
    ViewClicks.execute(new BackgroundTask<Boolean>() {
      @Override
      public void doInBackground() {
        setResult(BookshelfManager.getInstance().hasBook(mBookId));
      }

      @Override
      public void onPostExecute() {
        if (getResult()) {
          mTvAddBookshelf.setClickable(false);
          mTvAddBookshelf.setText("");
          mTvAddBookshelf.setTextColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
        } else {
          mTvAddBookshelf.setClickable(true);
          mTvAddBookshelf.setText("");
          mTvAddBookshelf.setTextColor(NovelSdk.getInstance().getThemeColor());
        }
      }
    });
  }
}
