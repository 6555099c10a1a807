/*
 * Shows the end-of-book screen that appears when the reader has no next chapter. The image,
 * heading and button text depend on whether the book is finished and on the app type. A static
 * flag keeps start from opening a second copy until onDestroy clears it. The presenter comes from
 * createAdPresenter, initView asks it to load an ad, and it reaches the ad slot through
 * getAdContainer. Tapping the button posts an end-page event on the EventBus and closes the
 * screen.
 */
package com.meltezo.novel.sdk.buseness.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.reader.contract.ReaderAdPresenterBase;
import com.meltezo.novel.sdk.buseness.reader.presenter.ReaderAdPresenter;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;

public class ReaderNoNextActivity extends BaseActivity<BasePresenter> implements ReaderAdPresenterBase.ReaderAdView {

    // 防止页面被重复打开
    private static boolean isStarted;

    /**
     * isStarted is set before startActivity and reset in onDestroy, so calls made while the screen
     * is up return without doing anything.
     */
    public static void start(Context context, String bookName, boolean isFinished) {

        if (isStarted) return;
        isStarted = true;

        Intent intent = new Intent(context, ReaderNoNextActivity.class);
        // setFlags replaces any existing flags with NEW_TASK, which allows a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param_book_name", bookName);
        intent.putExtra("param_is_finished", isFinished);
        context.startActivity(intent);
    }

    private FrameLayout adContainer;

    private String bookName;
    private boolean isFinished;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader_no_next;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        bookName = intent.getStringExtra("param_book_name");
        // A missing extra counts as false, which shows the "author still writing" variant.
        isFinished = intent.getBooleanExtra("param_is_finished", false);
    }

    @Override
    protected void initView() {

        adContainer = findView(R.id.ad_container);
        ImageView iv_end = findView(R.id.iv_end);
        TextView tv_end_title = findView(R.id.tv_end_title);
        RadiusTextView tv_go_store = findView(R.id.tv_go_store);

        // Normal, pressed and stroke colours all use the theme colour, so the button keeps the
        // same look when pressed.
        tv_go_store.getDelegate().setBackgroundColor(NovelSdk.getInstance().getThemeColor());
        tv_go_store.getDelegate().setBackgroundPressedColor(NovelSdk.getInstance().getThemeColor());
        tv_go_store.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
        String buttonText;
        if (isFinished) {
            // App type 0 picks the default artwork; any other value picks the red variants.
            iv_end.setImageResource(NovelSdk.getInstance().getAppType() == 0 ? R.drawable.bg_end : R.drawable.bg_end_red);
            tv_end_title.setText("已经看到最后一页啦～");
            buttonText = "去找书";
        } else {
            iv_end.setImageResource(NovelSdk.getInstance().getAppType() == 0 ? R.drawable.bg_unfinished : R.drawable.bg_unfinished_red);
            tv_end_title.setText("作者正在努力码字中");
            buttonText = "先去看看其他书";
        }
        tv_go_store.setText(buttonText);

        if (StringUtils.isNotEmpty(bookName)) {
            titleBar.setTitle(bookName);
        }
        // bindToLifecycle ends the click subscription with the activity, so no event is posted
        // after it is gone.
        ViewClicks
                .clicks(findView(R.id.tv_go_store))
                .compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The event carries no payload, and listeners react to the event name
                        // alone.
                        EventBus.getInstance().post(new Event("common/reader/end_page_click_event", null));
                        finish();
                    }
                });

        ((ReaderAdPresenterBase.BaseAdPresenter) getPresenter()).loadAd();
    }

    @Override
    protected void initData() {

    }

    @Nullable
    protected ReaderAdPresenterBase.BaseAdPresenter createAdPresenter() {
        return new ReaderAdPresenter();
    }

    @Override
    public FrameLayout getAdContainer() {
        // Null until initView has looked up the view.
        return adContainer;
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createAdPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the next start call open the screen again.
        isStarted = false;
    }


}
