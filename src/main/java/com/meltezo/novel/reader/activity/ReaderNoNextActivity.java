/*
 * Shows an end-of-book screen when the reader has no next page, with an image and texts chosen by
 * whether the book is finished. start passes the book name and finished flag as extras and uses a
 * static flag so only one such screen opens at a time; onDestroy clears that flag. readExtras
 * stores the extras, and initViews relies on them to pick the finished or unfinished variant and
 * to set the title. initViews also wires the store button, which posts an end-page event and
 * closes the screen, then asks the presenter to load an ad into the container returned by
 * getAdContainer.
 */
package com.meltezo.novel.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.base.activity.BaseActivity;
import com.meltezo.base.mvp.BasePresenter;
import com.meltezo.commonutil.StringUtils;
import com.meltezo.commonutil.event.EventBusHelper;
import com.meltezo.commonutil.event.MessageEvent;
import com.meltezo.commonutil.rx.RxViewClick;
import com.meltezo.commonutil.rx.observer.ClickConsumer;
import com.meltezo.novel.reader.contract.ReaderContract2;
import com.meltezo.novel.reader.presenter.ReaderNoNextPresenter;
import com.douyue.novel.R;

/**
 * 没有下一页时的结束页
 */
public class ReaderNoNextActivity extends BaseActivity
        implements ReaderContract2.ReaderView {

    /**
     * True selects the last-page image and texts; false selects the author-still-writing variant.
     */
    private boolean finished;

    private String bookName;

    private FrameLayout adContainer;

    // 防止重复打开
    private static boolean launching;

    /**
     * While launching is set, every further call returns without starting anything; the flag is
     * static, so it is shared by all callers and is cleared only in onDestroy.
     */
    public static void start(Context context, String bookName, boolean finished) {
        if (launching) {
            return;
        }
        launching = true;
        Intent intent = new Intent(context, ReaderNoNextActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param_book_name", bookName);
        intent.putExtra("param_is_finished", finished);
        context.startActivity(intent);
    }


    @Override
    protected void readExtras(Intent intent) {
        this.bookName = intent.getStringExtra("param_book_name");
        // A missing extra defaults to false, which shows the unfinished variant.
        this.finished = intent.getBooleanExtra("param_is_finished", false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader_no_next;
    }

    @Override
    protected void initViews() {
        adContainer = findView(R.id.ad_container);
        ImageView iv_end = findView(R.id.iv_end);
        TextView tv_end_title = findView(R.id.tv_end_title);
        TextView tv_go_store = findView(R.id.tv_go_store);
        if (finished) {
            iv_end.setImageResource(R.drawable.bg_end);
            tv_end_title.setText("已经看到最后一页啦～");
            tv_go_store.setText("去找书");
        } else {
            iv_end.setImageResource(R.drawable.bg_unfinished);
            tv_end_title.setText("作者正在努力码字中");
            tv_go_store.setText("先去看看其他书");
        }

        // A null or empty book name leaves the title bar's title unchanged.
        if (StringUtils.isNotEmpty((CharSequence) bookName)) {
            titleBar.setTitle(bookName);
        }

        // bindToLifecycle ties the click subscription to this activity's lifecycle; the event is
        // posted before finish so listeners learn of the click while the screen still exists. The
        // ad request on the next line runs after adContainer is found, so getAdContainer no longer
        // returns null.
        RxViewClick.clicks(findView(R.id.tv_go_store)).compose(bindToLifecycle())
                .subscribe(new ClickConsumer<Object>() {
                    @Override
                    public void onEndClick(Object o) {
                        EventBusHelper.getInstance().post(new MessageEvent(
                                "common/reader/end_page_click_event", null));
                        finish();
                    }
                });
        ((ReaderContract2.ReaderPresenter) getPresenter()).loadAd();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected createNoNextPresenter, so a subclass can supply another
        // presenter.
        return createNoNextPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here is what lets start open this screen again.
        launching = false;
    }

    @Nullable
    protected ReaderContract2.ReaderPresenter createNoNextPresenter() {
        return new ReaderNoNextPresenter();
    }

    @Override
    public FrameLayout getAdContainer() {
        // Returns null until initViews has run.
        return adContainer;
    }
}
