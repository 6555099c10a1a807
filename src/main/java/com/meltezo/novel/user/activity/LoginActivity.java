/*
 * Phone-number login screen that doubles as a bind-phone page. start puts the mode in the
 * param_type extra, and onHandleIntent copies it into loginType. initView must run after that,
 * because it picks the title and the WeChat button's visibility from loginType. Each click is
 * forwarded to the LoginContract presenter built by createPresenter. The presenter drives the page
 * back through setCountDown, closePage, navigateToHome and getLoginType.
 */
package com.meltezo.novel.user.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.SpanBuilder;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.user.contract.LoginContract;
import com.meltezo.novel.user.presenter.LoginPresenter;

/**
 * @Desc: 登录界面
 */
public class LoginActivity extends BaseActivity implements LoginContract.LoginView {

    private LinearLayout wechatLoginView;
    private TextView loginButton;
    private TextView countDownView;
    private EditText codeInput;
    private EditText mobileInput;
    private TextView agreementView;

    /**
     * Mode from the intent. 1 selects bind-phone mode; any other value, including the default 0
     * when the extra is absent, shows the normal login with WeChat.
     */
    private int loginType;
    /**
     * Set only in initView when no ticket is stored and never cleared here, so once set it stays
     * set for the page's whole life.
     */
    private boolean backBlocked;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets callers pass a non-Activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param_type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loginType = intent.getIntExtra("param_type", 0);
    }

    @Override
    protected void initView() {
        mobileInput = (EditText) findView(R.id.et_mobile);
        codeInput = (EditText) findView(R.id.et_code);
        countDownView = (TextView) findView(R.id.tv_count_down);
        loginButton = (TextView) findView(R.id.tv_login);
        agreementView = (TextView) findView(R.id.tv_agreement);
        wechatLoginView = (LinearLayout) findView(R.id.ll_wechat_login);

        // Two spans: the lead-in in gray and the agreement title in the main blue. The whole text
        // view is the click target, not only the title span.
        SpannableStringBuilder agreement = new SpanBuilder()
                .append("登录即代表您已阅读并同意")
                .setForegroundColor(ResUtils.getColor(R.color.gray_7_323232))
                .apply().append("《用户协议》")
                .setForegroundColor(ResUtils.getColor(R.color.blue_main_28a0f0))
                .apply().build();
        agreementView.setText(agreement);

        if (loginType == 1) {
            titleBar.setTitle("绑定手机号");
            wechatLoginView.setVisibility(View.GONE);
        } else {
            titleBar.setTitle(" ");
            wechatLoginView.setVisibility(View.VISIBLE);
        }

        titleBar.showDivider(false);
        // Initial state matches setCountDown(true, ...): clickable and showing the blue send-code
        // label.
        countDownView.setClickable(true);
        countDownView.setText(new SpanBuilder().append("发送验证码").setForegroundColor(ResUtils.getColor(R.color.blue_main_28a0f0)).build());

        // Without a logged-in user the page can't be left via back or the title bar
        if (EmptyUtils.isEmpty(UserManager.getTicket())) {
            backBlocked = true;
            // These two calls remove the on-screen way back. backBlocked is what onBackPressed
            // checks for the back key.
            titleBar.setLeftIcon(null);
            titleBar.setLeftClickListener(null);
        }

        // Each handler reads the input fields at click time, so the presenter gets the current
        // text. The casts hold only because createPresenter returns a
        // LoginContract.LoginPresenter.
        ViewClicks.clicks(countDownView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((LoginContract.LoginPresenter) getPresenter()).requestCode(mobileInput.getText().toString());
                        AppEventTracker.trackElementClick("登录页", "获取验证码");

                    }
                });
        ViewClicks.clicks(loginButton).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((LoginContract.LoginPresenter) getPresenter()).login(
                                mobileInput.getText().toString(),
                                codeInput.getText().toString());
                    }
                });

        ViewClicks.clicks(wechatLoginView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((LoginContract.LoginPresenter) getPresenter()).wechatLogin();
                        AppEventTracker.trackElementClick("登录页", "微信登录");

                    }
                });

        ViewClicks.clicks(agreementView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        SimpleLandingActivity.start(LoginActivity.this, "https://www.reader.example/agreement/user_protocol.html", "");
                    }
                });
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Adjust-pan keeps the window size and pans it so the focused input stays above the soft
        // keyboard. setDarkFont(false) asks for light status bar text.
        statusBar.setKeyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).setDarkFont(false).apply();
    }

    @Override
    protected void initData() {
    }


    @Nullable
    protected LoginContract.LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void setCountDown(boolean showSend, String time) {
        // Example: setCountDown(false, "59") shows a gray "59s" and makes the view unclickable.
        // setCountDown(true, anything) ignores time and restores the blue send-code label.
        if (showSend) {
            countDownView.setClickable(true);
            countDownView.setText(new SpanBuilder().append("发送验证码").setForegroundColor(ResUtils.getColor(R.color.blue_main_28a0f0)).build());
        } else {
            countDownView.setClickable(false);
            countDownView.setText(new SpanBuilder().append(time + "s").setForegroundColor(ResUtils.getColor(R.color.gray_6_8e8e8e)).build());
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void navigateToHome() {
        // Finishing after starting home leaves the login page off the back stack.
        HomeActivity.start(this, 0);
        finish();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    @Override
    public int getLoginType() {
        return loginType;
    }


    @Override
    public void onBackPressed() {
        // While blocked, back presses are swallowed instead of finishing the activity.
        if (!backBlocked) {
            super.onBackPressed();
        }
    }
}
