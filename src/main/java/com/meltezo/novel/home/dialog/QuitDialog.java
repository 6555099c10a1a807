/*
 * Shows a centered dialog built from a HomeRecommendBookBean. It fills a book card with name,
 * author, category, percent, summary plus content text, a blurred header and a cover, and offers
 * three choices: read the book, open its category, or quit. onCreate centers the window and runs
 * initViews, which binds the views, starts the looping flash animation and wires the click,
 * scroll-bottom and dismiss listeners. show() does nothing once the host activity is finishing;
 * otherwise it dims the activity window and sends analytics events. The dismiss listener undoes
 * the dimming and cancels the animator, so each show is paired with its dismiss.
 */
package com.meltezo.novel.home.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.buseness.recommend.widget.AutoScrollView;
import com.meltezo.novel.sdk.buseness.sort.activity.SortDetailActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.category.bean.CategoryListBean;
import com.meltezo.novel.sdk.model_layer.data.store.bean.HomeRecommendBookBean;
import com.meltezo.novel.sdk.utils.ResourceUtils;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.utils.SpanBuilder;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;

/**
 * 退出
 */
public class QuitDialog extends Dialog {

    /**
     * Book shown by the dialog; initViews rewrites its summary in place through setSummary, so the
     * object the caller passed in is changed too.
     */
    private HomeRecommendBookBean book;
    /**
     * Host activity: its window is dimmed and restored, and its finishing state blocks show().
     */
    private Activity activity;
    private TextView actionButton;
    private AutoScrollView scrollView;
    private ImageView flashView;
    /**
     * Assigned in startFlashAnimation from onCreate, which the first super.show() triggers; the
     * dismiss listener cancels it.
     */
    private ObjectAnimator flashAnimator;
    /**
     * Optional callback run when the quit text is tapped; may be null.
     */
    private View.OnClickListener quitListener;

    public QuitDialog(@NonNull Activity activity, HomeRecommendBookBean book,
            View.OnClickListener quitListener) {
        super(activity, R.style.CommonDialog);
        this.activity = activity;
        this.quitListener = quitListener;
        this.book = book;
    }

    private void centerWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
    }

    private void initViews() {
        ImageView bgHeaderView = findViewById(R.id.iv_bg_header);
        ImageView coverView = findViewById(R.id.iv_cover);
        TextView nameView = findViewById(R.id.tv_book_name);
        TextView allonymView = findViewById(R.id.tv_allonym);
        TextView categoryView = findViewById(R.id.tv_category);
        TextView percentageView = findViewById(R.id.tv_percent);
        TextView contentView = findViewById(R.id.tv_content);
        actionButton = findViewById(R.id.tv_btn);
        scrollView = findViewById(R.id.scroll_view);
        flashView = findViewById(R.id.iv_flash);
        nameView.setText(book.getName());
        allonymView.setText("作者：" + book.getAllonym());
        categoryView.setText(book.getCategoryName());
        // The percent gets a % sign appended, so a percent of 45 shows as "45%".
        percentageView.setText(book.getPercent() + "%");

        //摘要和书的内容拼在一起
        book.setSummary(book.getSummary().replaceAll("<br />", "\r\n"));
        // The summary's "<br />" tags were just turned into CRLF so it shows real line breaks; the
        // text is the summary, two CRLFs, then the content, with setBold called between the two
        // appends.
        SpanBuilder builder = new SpanBuilder();
        builder.append(book.getSummary() + "\r\n\r\n").setBold().append(book.getContent());
        contentView.setText(builder.build());
        // A cover URL containing iyoo.png loads the default drawable for both the blurred header
        // and the cover; any other URL is loaded into both views, with the default drawable passed
        // as the cover's two extra image arguments.
        if (book.getCover().contains("iyoo.png")) {
            ImageLoader.getInstance().load(ImageLoader.request(bgHeaderView,
                    ResourceUtils.getResourceUri(R.drawable.icon_book_default).toString()).blur(true).blurRadius(25)
                    .build());
            coverView.setImageResource(R.drawable.icon_book_default);
        } else {
            ImageLoader.getInstance().load(ImageLoader.request(bgHeaderView, book.getCover()).blur(true).blurRadius(25)
                    .build());
            ImageLoader.getInstance().load(
                    ImageLoader.request(coverView, book.getCover(), R.drawable.icon_book_default, R
                            .drawable.icon_book_default)
                            .build());
        }

        // The animation repeats until the dialog is dismissed.
        startFlashAnimation();
        // The button area opens the reader for this book, logs the exit button click with name 1,
        // then dismisses.
        ViewClicks.clicks(findViewById(R.id.rl_btn)).subscribe(new ClickObserver<Object>() {
            @Override
            public void onNext(Object o) {
                ReaderActivity.start(getContext(), "首页退出弹窗", book.getBookId());
                UmengEvent.create("appexit_buttonclick")
                        .put("name", "1")
                        .send();
                dismiss();
            }
        });
        // The category label dismisses first, then builds a CategoryBean from the book's category
        // id and name to open the category detail screen; this tap logs nothing.
        ViewClicks.clicks(findViewById(R.id.tv_category)).subscribe(new ClickObserver<Object>() {
            @Override
            public void onNext(Object o) {
                dismiss();
                CategoryListBean.CategoryBean item = new CategoryListBean.CategoryBean();
                item.setId(book.getCategoryId());
                item.setName(book.getCategoryName());
                SortDetailActivity.start(getContext(), item);
            }
        });
        // Once the auto-scrolling text reaches its end, the button label changes to 继续阅读; nothing
        // here changes it back.
        scrollView.setScrollBottomListener(new AutoScrollView.ScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                actionButton.setText("继续阅读");
            }
        });
        // Quit dismisses, calls quitListener with the tapped view if one was given, then logs the
        // click with name 2.
        findViewById(R.id.tv_quit).setOnClickListener(v -> {
            dismiss();
            if (quitListener != null) {
                quitListener.onClick(v);
            }
            UmengEvent.create("appexit_buttonclick")
                    .put("name", "2")
                    .send();
        });
        // Runs on every dismiss, whichever path caused it, so the activity window is never left
        // dimmed and the infinite animator never keeps running.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restoreBackground();
                flashAnimator.cancel();
            }
        });
        // Auto-scroll is switched on last, after the scroll-bottom listener is already set.
        scrollView.setAutoScroll(true);
    }

    /**
     * Slides flashView linearly from 62 dp left of the edge to the full screen width over 3
     * seconds, restarting forever; if dpToPx(62) gives 186 px on a 1080 px wide screen,
     * translationX runs from -186 to 1080.
     */
    private void startFlashAnimation() {
        PropertyValuesHolder animX = PropertyValuesHolder.ofFloat("translationX",
                0 - ScreenUtils.dpToPx(62.0F), ScreenUtils.getScreenWidth());
        flashAnimator = ObjectAnimator.ofPropertyValuesHolder(flashView, animX);
        flashAnimator.setDuration(3 * 1000);
        flashAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flashAnimator.setRepeatMode(ValueAnimator.RESTART);
        flashAnimator.setInterpolator(new LinearInterpolator());
        flashAnimator.start();
    }

    /**
     * Sets the host activity window's alpha and dimAmount to 0.4; restoreBackground in the dismiss
     * listener undoes it.
     */
    public void dimBackground() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        params.dimAmount = 0.4f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Puts alpha and dimAmount back to 1.0 on the host activity window.
     */
    public void restoreBackground() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 1.0f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_quit);
        centerWindow();
        initViews();
    }

    @Override
    public void show() {
        // Returns without showing, dimming or logging while the host activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        // Restarts the animator when a previous dismiss cancelled it; on the first show it is
        // already running from onCreate.
        if (flashAnimator != null && !flashAnimator.isStarted()) {
            flashAnimator.start();
        }
        dimBackground();
        // Logs one show event and a second event carrying the book name.
        UmengEvent.create("appexit_show").send();
        UmengEvent.create("appexit_book")
                .put("name", book.getName())
                .send();
    }

}
