/*
 * Shows one book's detail page and acts as the view side of BookDetailContract. The book is
 * identified by the id in the launching intent. initViews binds the widgets, asks the presenter to
 * load the detail, catalog and ad, and subscribes the click streams. The presenter then calls back
 * into showBookDetail, showCatalog, showErrorView and onAddedToBookshelf to fill the screen. The
 * bookId and from fields are read by every click handler and stats event, so initViews relies on
 * handleIntent having stored them first.
 */
package com.meltezo.novel.book.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.base.activity.BaseActivity;
import com.meltezo.base.presenter.BasePresenter;
import com.meltezo.commonutil.DateUtils;
import com.meltezo.commonutil.ObjectUtils;
import com.meltezo.commonutil.ResourceUtils;
import com.meltezo.commonutil.StringUtils;
import com.meltezo.commonutil.UriUtils;
import com.meltezo.commonutil.image.ImageLoader;
import com.meltezo.commonutil.rx.RxViewClick;
import com.meltezo.commonutil.rx.observer.ClickConsumer;
import com.meltezo.commonutil.rx.observer.RxTask;
import com.meltezo.novel.book.contract.BookDetailContract;
import com.meltezo.novel.book.presenter.BookDetailPresenterImpl;
import com.meltezo.novel.book.view.CatalogDialog;
import com.meltezo.novel.model.data.book.bean.BookDetailBean;
import com.meltezo.novel.model.data.book.bean.CatalogBean;
import com.meltezo.novel.model.data.user.manager.BookshelfManager;
import com.meltezo.novel.model.data.user.manager.UserInfo;
import com.meltezo.novel.model.stats.EventLogger;
import com.meltezo.novel.model.stats.StatsTracker;
import com.meltezo.widget.statusbar.StatusBarHelper;
import com.meltezo.widget.toast.ToastUtils;
import com.douyue.novel.R;
import com.tencent.tauth.Tencent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class BookDetailActivity extends BaseActivity implements View.OnClickListener, BookDetailContract.BookDetailView {

    private ImageView bgImage;
    private ImageView coverImage;
    private TextView nameView;
    private TextView allonymView;
    private TextView categoryView;
    private TextView catalogNumView;
    private TextView updateTimeView;
    private TextView descView;
    private TextView expandView;
    private RelativeLayout errorLayout;
    private TextView addBookshelfView;
    private FrameLayout adContainer;
    private ImageView shareView;
    /**
     * Holds the id from the intent extra, where -1 marks a missing id. Every load, click event and
     * stats payload reads it.
     */
    private long bookId;
    /**
     * Source tag attached to stats events and bookshelf logs. It starts as "" and handleIntent
     * turns a null extra into "".
     */
    private String from = "";
    private BookDetailBean bookDetail;
    /**
     * Stays null until showCatalog receives a non-empty list, so the catalog row cannot open
     * anything before then.
     */
    private CatalogDialog catalogDialog;
    /**
     * True while the summary shows all its lines. showBookDetail resets it, and the expand click
     * flips it.
     */
    private boolean expanded;
    /**
     * Formats chapter update times that are not today. SimpleDateFormat is not thread-safe, so
     * these instances should stay on the thread that calls showBookDetail.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private DateFormat plainDateFormat = new SimpleDateFormat("");

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as the application start this
     * screen, which Android otherwise rejects. The extra keys must match the ones read in
     * handleIntent.
     */
    public static void start(Context context, String from, long bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("book_id", bookId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // -1 doubles as the missing-id marker, so a real id of -1 would also close the screen.
        // Returning right after finish leaves bookId unset.
        long bookId = intent.getLongExtra("book_id", -1);
        if (bookId == -1) {
            finish();
            return;
        }
        this.bookId = bookId;
        String from = intent.getStringExtra("from");
        this.from = StringUtils.isEmpty(from) ? "" : from;
    }

    @Override
    protected void initImmersionBar() {
        statusBarHelper = StatusBarHelper.with(this);
        // Transparent status bar with dark icons over the blurred background image.
        statusBarHelper.darkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.transparent)
                .darkFont(true, 0.2f)
                .apply();
    }

    /**
     * Left empty because all loading starts from initViews.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    @Override
    protected void initViews() {
        bgImage = (ImageView) findView(R.id.iv_bg);
        coverImage = (ImageView) findView(R.id.iv_cover);
        nameView = (TextView) findView(R.id.tv_name);
        allonymView = (TextView) findView(R.id.tv_allonym);
        categoryView = (TextView) findView(R.id.tv_category);
        catalogNumView = (TextView) findView(R.id.tv_catalog_num);
        updateTimeView = (TextView) findView(R.id.tv_update_time);
        descView = (TextView) findView(R.id.tv_desc);
        expandView = (TextView) findView(R.id.tv_expand);
        errorLayout = (RelativeLayout) findView(R.id.rl_error);
        addBookshelfView = (TextView) findView(R.id.tv_add_bookshelf);
        adContainer = (FrameLayout) findView(R.id.ad_container);
        shareView = (ImageView) findView(R.id.iv_share);

        // These three views go through onClick, while the other clickable views use
        // lifecycle-bound RxViewClick streams.
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_go_read).setOnClickListener(this);
        findView(R.id.rl_catalog).setOnClickListener(this);

        ((BookDetailContract.BookDetailPresenter) presenter()).loadBookDetail(bookId);
        ((BookDetailContract.BookDetailPresenter) presenter()).loadCatalog(bookId);
        ((BookDetailContract.BookDetailPresenter) presenter()).loadAd();

        // bindToLifecycle ends the subscription with the activity, so a late click cannot reach
        // destroyed views. Tapping the error layout retries the detail and the catalog but not the
        // ad.
        RxViewClick.clicks(errorLayout).compose(bindToLifecycle()).subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
                ((BookDetailContract.BookDetailPresenter) presenter()).loadBookDetail(bookId);
                ((BookDetailContract.BookDetailPresenter) presenter()).loadCatalog(bookId);
            }
        });

        RxViewClick.clicks(addBookshelfView).compose(bindToLifecycle()).subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
                ((BookDetailContract.BookDetailPresenter) presenter()).addToBookshelf();
                EventLogger.log("", "");
            }
        });

        RxViewClick.clicks(expandView).compose(bindToLifecycle()).subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
                // The collapsed limit of 3 lines matches the threshold in showBookDetail.
                // Integer.MAX_VALUE effectively removes the limit.
                if (expanded) {
                    expanded = false;
                    descView.setMaxLines(3);
                    expandView.setText("");
                } else {
                    expanded = true;
                    descView.setMaxLines(Integer.MAX_VALUE);
                    expandView.setText("");
                }
                // Each toggle is tracked with the book id, the source tag and the client time in
                // milliseconds.
                StatsTracker.event("AppClick")
                        .put("element_page", "")
                        .put("element_name", "")
                        .put("article_id", bookId)
                        .put("source", from)
                        .put("client_time", System.currentTimeMillis())
                        .track();
            }
        });

        RxViewClick.clicks(shareView).compose(bindToLifecycle()).subscribe(new ClickConsumer<Object>() {
            @Override
            public void onEvent(Object o) {
                ((BookDetailContract.BookDetailPresenter) presenter()).share();
            }
        });
    }

    @Nullable
    @Override
    protected BasePresenter getPresenter() {
        // Delegates to the protected createPresenter so a subclass can supply a different contract
        // implementation.
        return createPresenter();
    }

    @Nullable
    protected BookDetailContract.BookDetailPresenter createPresenter() {
        return new BookDetailPresenterImpl();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_go_read) {
            ((BookDetailContract.BookDetailPresenter) presenter()).startReading(-1, "");
            EventLogger.log("", "");
        } else if (view.getId() == R.id.rl_catalog) {
            // The dialog is null until a non-empty catalog arrives. The click is still logged
            // either way.
            if (catalogDialog != null) {
                catalogDialog.show();
            }
            EventLogger.log("", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Membership is rechecked on every resume because the shelf may have changed while this
        // screen was hidden. The BookshelfManager lookup runs in doInBackground, and only onResult
        // touches the view. A shelved book gets a gray, non-clickable button.
        RxViewClick.runTask(new RxTask<Boolean>() {
            @Override
            public void doInBackground() {
                setResult(BookshelfManager.getInstance().contains(bookId));
            }

            @Override
            public void onResult() {
                if (getResult()) {
                    addBookshelfView.setClickable(false);
                    addBookshelfView.setText("");
                    addBookshelfView.setTextColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
                } else {
                    addBookshelfView.setClickable(true);
                    addBookshelfView.setText("");
                    addBookshelfView.setTextColor(ResourceUtils.getColor(R.color.blue_main_28a0f0));
                }
            }
        });
    }

    @Override
    public void showErrorView() {
        // showBookDetail hides this view again once a detail arrives.
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBookDetail(BookDetailBean bookDetail, boolean isAddBookshelf) {
        // The detail is kept so it can be referenced after rendering.
        this.bookDetail = bookDetail;

        errorLayout.setVisibility(View.GONE);

        if (bookDetail.getCover().contains("")) {
            // Uses the default book icon both as the blurred background and as the cover.
            ImageLoader.getInstance().load(ImageLoader.builder(bgImage, UriUtils.getDrawableUri(R.drawable.icon_book_default).toString())
                    .setBlur(true)
                    .setBlurRadius(25)
                    .build());
            coverImage.setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(ImageLoader.builder(bgImage, bookDetail.getCover())
                    .setBlur(true)
                    .setBlurRadius(25)
                    .build());
            // Passes the default icon for both extra drawable arguments of the cover request.
            ImageLoader.getInstance().load(ImageLoader.builder(coverImage, bookDetail.getCover(), R.drawable.icon_book_default, R.drawable.icon_book_default).build());
        }

        nameView.setText(bookDetail.getName());
        String words = "";
        // Counts above 10000 are divided by 10000 as a float, so 25000 becomes 2.5 before
        // formatting. Counts from 1 to 10000 are appended as they are, and zero or negative counts
        // add nothing.
        if (bookDetail.getWords() > 10000) {
            words = words + String.format("", bookDetail.getWords() / 10000.0f) + "";
        } else if (bookDetail.getWords() > 0) {
            words = words + bookDetail.getWords() + "";
        }
        allonymView.setText(bookDetail.getAllonym() + "   " + words);
        categoryView.setText(bookDetail.getCategoryName());
        String update = "";
        // Progress 1 shows only the chapter total with no update text. Otherwise an update time is
        // added when it is positive, using plainDateFormat for today and the date-and-time format
        // for other days.
        if (bookDetail.getProgress() == 1) {
            String totalNum = bookDetail.getChapterNumTotal() + "";
            catalogNumView.setText("" + totalNum + "");
            update = "";
        } else {
            catalogNumView.setText("" + bookDetail.getChapterNumTotal() + "");
            if (bookDetail.getChapterUpdateTime() > 0) {
                update = "" + (DateUtils.isToday(bookDetail.getChapterUpdateTime()) ?
                        DateUtils.format(bookDetail.getChapterUpdateTime(), plainDateFormat)
                        : DateUtils.format(bookDetail.getChapterUpdateTime(), dateFormat));
            }
        }
        updateTimeView.setText(update);
        descView.setText(bookDetail.getSummary());

        // isAddBookshelf comes from the presenter and is styled the same way as in onResume.
        if (isAddBookshelf) {
            addBookshelfView.setClickable(false);
            addBookshelfView.setText("");
            addBookshelfView.setTextColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        } else {
            addBookshelfView.setClickable(true);
            addBookshelfView.setText("");
            addBookshelfView.setTextColor(ResourceUtils.getColor(R.color.blue_main_28a0f0));
        }

        // Force a layout pass so the summary's line count is known before collapsing it
        if (descView.getLineCount() == 0) {
            descView.onPreDraw();
        }
        // A summary longer than 3 lines is collapsed and the expand toggle is shown. A shorter one
        // keeps all its lines and the toggle is hidden.
        if (descView.getLineCount() > 3) {
            descView.setMaxLines(3);
            expandView.setVisibility(View.VISIBLE);
        } else {
            descView.setMaxLines(Integer.MAX_VALUE);
            expandView.setVisibility(View.GONE);
        }
        // Resetting the toggle keeps expanded consistent with the collapsed state that was just
        // applied, even when a retry reloads the detail.
        expandView.setText("");
        expanded = false;
    }

    @Override
    public void showCatalog(List<CatalogBean> list) {
        // A null or empty list keeps whatever dialog already exists, which may be none.
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        // Each non-empty catalog replaces the previous dialog and its listener.
        catalogDialog = new CatalogDialog(this, list);
        catalogDialog.setChapterSelectListener(new CatalogDialog.OnChapterSelectListener() {
            @Override
            public void onChapterSelected(long chapter, String url) {
                ((BookDetailContract.BookDetailPresenter) presenter()).startReading(chapter, url);
                // Tracks the chosen chapter as season_id along with the book id, the source tag
                // and the client time.
                StatsTracker.event("AppClick")
                        .put("element_page", "")
                        .put("element_name", "")
                        .put("article_id", bookId)
                        .put("season_id", chapter)
                        .put("source", from)
                        .put("client_time", System.currentTimeMillis())
                        .track();
            }
        });
    }

    @Override
    public void onAddedToBookshelf() {
        // Uses the same styling as the shelved state in onResume and showBookDetail, so a second
        // add cannot be triggered.
        addBookshelfView.setClickable(false);
        addBookshelfView.setText("");
        addBookshelfView.setTextColor(ResourceUtils.getColor(R.color.gray_6_8e8e8e));
        ToastUtils.show("");

        // Logs the current user id, the source tag and the book id as a string.
        EventLogger.logAddBookshelf(UserInfo.getInstance().getUserId(), "", from, "" + bookId);
    }

    @Override
    public FrameLayout getAdContainer() {
        // Returned to the presenter through the contract as the container for the ad.
        return adContainer;
    }

    @Override
    public String getFrom() {
        // Guards against null even though handleIntent and the field initializer already use "".
        return from == null ? "" : from;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the activity result to the Tencent SDK with no listener, which share flows
        // started from this screen depend on.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }

}
