/*
 * Renders the user-centre screen and turns its taps into navigation, presenter calls and analytics
 * events. The presenter pushes state in through showUserInfo, showUserStatus, showBanners and
 * showUpdate, and each of these only toggles visibility, text and styling on the views cached in
 * the fields. initViews must run before initListeners, because the listeners subscribe to
 * bandPhoneView and logoutView, which initViews assigns. onResume and onHiddenChanged ask the
 * presenter to reload the status block whenever the page becomes visible again. Most taps also
 * compute a 0–3 login-status code from UserManager and send it with the click event.
 */
package com.meltezo.novel.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.novel.sdk.utils.AppUtils;
import com.meltezo.novel.R;
import com.meltezo.novel.common_business.view.UpdateDialog;
import com.meltezo.novel.common_business.web.WebUrls;
import com.meltezo.novel.home.activity.HobbyGuideActivity;
import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.model.data.user.bean.UserCenterBannerListBean;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.sdk.base.fragment.BaseFragment;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.buseness.bookshelf.activity.ReadHistoryActivity;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.utils.AppContext;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;
import com.meltezo.novel.user.activity.AboutActivity;
import com.meltezo.novel.user.activity.LoginActivity;
import com.meltezo.novel.user.banner.BannerItem;
import com.meltezo.novel.user.contract.UserCenterContract;
import com.meltezo.novel.user.presenter.UserCenterPresenter;
import com.meltezo.novel.welfare.activity.MyBeanCoinActivity;
import com.meltezo.novel.welfare.activity.WelfareCenterLandingActivity;

import java.util.List;

public class UserCenterFragment extends BaseFragment<BasePresenter> implements UserCenterContract.UserCenterView {
    private ImageView avatarView;
    private TextView nameView; // 登陆时显示微信姓名或手机号

    private TextView loginDescView; // 未登录时显示

    /**
     * Shown as "bound" (grey, not clickable) or "bind now" (blue outline, clickable) by
     * showUserInfo. The same applies to bandWechatView.
     */
    private RadiusTextView bandPhoneView;
    private RadiusTextView bandWechatView;

    private TextView phoneNumView;
    private TextView wechatNameView;

    private TextView logoutView;

    private TextView douCoinView; // 登陆时显示豆币数

    private TextView douTicketView;

    private TextView readTimeView; // 登陆时显示阅读时长

    private CRecyclerView bannerRecyclerView;
    /**
     * Created in initViews with BannerItem.FACTORY and filled only by showBanners.
     */
    private BaseRecyclerAdapter bannerAdapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews(View rootView) {
        avatarView = findView(R.id.iv_avatar);
        nameView = findView(R.id.tv_name);

        loginDescView = findView(R.id.tv_login_desc);
        // Kept as a local because its text is set once here, from the app version name, and never
        // changes afterwards.
        TextView updateInfoView = findView(R.id.tv_update_info);

        bandPhoneView = findView(R.id.tv_band_phone);
        bandWechatView = findView(R.id.tv_band_wechat);
        phoneNumView = findView(R.id.tv_phone_num);
        wechatNameView = findView(R.id.tv_wechat_name);

        logoutView = findView(R.id.tv_logout);

        douCoinView = findView(R.id.tv_dou_coin);
        douTicketView = findView(R.id.tv_dou_ticket);
        readTimeView = findView(R.id.tv_read_time);

        updateInfoView.setText("当前版本：" + AppUtils.getVersionName());

        bannerRecyclerView = findView(R.id.rv_banner);
        bannerAdapter = new BaseRecyclerAdapter<>(
                BannerItem.FACTORY);
        // The second argument is this fragment's class name, so a subclass passes its own name
        // rather than this class's.
        MeltezoLinearLayoutManager layoutManager = new MeltezoLinearLayoutManager(getContext(), this.getClass().getName());
        // The banner list has no pull-to-refresh. New data arrives only through showBanners.
        bannerRecyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        // Turning off nested scrolling keeps the banner list from consuming scroll gestures
        // itself, so it moves with the enclosing page.
        bannerRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        bannerRecyclerView.setAdapter(bannerAdapter, layoutManager);
    }

    @Override
    public void showUpdate(UpdateBean updateBean) {
        // The dialog is built on the top activity from AppContext rather than this fragment's
        // host, so it shows over whatever screen is in front when the result arrives.
        new UpdateDialog(AppContext.getInstance().getTopActivity(), updateBean).show();
    }

    @Override
    public void showUserStatus(UserStatusBean statusBean) {
        // An empty status bean hides the whole counter block instead of showing stale numbers.
        if (EmptyUtils.isEmpty(statusBean)) {
            findView(R.id.root_user_status).setVisibility(View.GONE);
        } else {
            findView(R.id.root_user_status).setVisibility(View.VISIBLE);
            douCoinView.setText(statusBean.getBeanCoin() + "");
            // The ticket count is written as a constant 0 whenever a status bean is present; the
            // bean's fields are not read for it.
            douTicketView.setText(0 + "");
            // Minutes are shown raw, so a bean with 75 read minutes displays "75", not an
            // hours-and-minutes form.
            readTimeView.setText(statusBean.getReadMinute() + "");
        }
    }

    @Override
    public void showUserInfo(String openId, String wechatName, String wechatHeader, String mobile) {
        // The user counts as logged in when either the WeChat openId or the mobile number is
        // non-empty. For example, openId "" with mobile "138..." takes the logged-in branch and
        // then shows the mobile number.
        if (StringUtils.isNotEmpty(openId) || StringUtils.isNotEmpty(mobile)) {
            // With no openId the number is the only identity, so the name shows the mobile and the
            // avatar falls back to the default icon.
            if (!StringUtils.isNotEmpty(openId)) {
                nameView.setText(mobile);
                avatarView.setImageResource(R.drawable.icon_user_default);
            } else {
                nameView.setText(wechatName);
                // A WeChat account loads its header image cropped to a circle, with the default
                // icon as both placeholder and error image.
                ImageLoader.getInstance().load(ImageLoader.request(avatarView, wechatHeader,
                        R.drawable.icon_user_default, R.drawable.icon_user_default).circle().build());
            }
            loginDescView.setVisibility(View.GONE);
            logoutView.setVisibility(View.VISIBLE);

            findView(R.id.rl_mobile).setVisibility(View.VISIBLE);
            findView(R.id.rl_wechat).setVisibility(View.VISIBLE);
        } else {
            nameView.setText("点击登录");
            avatarView.setImageResource(R.drawable.icon_user_default);
            loginDescView.setVisibility(View.VISIBLE);
            logoutView.setVisibility(View.GONE);

            findView(R.id.rl_mobile).setVisibility(View.GONE);
            findView(R.id.rl_wechat).setVisibility(View.GONE);

            // These dashes remain only until showUserStatus next writes the counters. A later call
            // with a non-empty bean overwrites them, even in this logged-out state.
            douCoinView.setText("-");
            douTicketView.setText("-");
            readTimeView.setText("-");
        }

        // Phone binding is styled independently of the login branch above. It depends only on
        // whether the mobile is non-empty, so a WeChat-only user still sees "bind now" here.
        if (StringUtils.isNotEmpty(mobile)) {
            phoneNumView.setText("手机号：" + mobile);
            bandPhoneView.setText("已绑定");
            bandPhoneView.getDelegate().setTextColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
            bandPhoneView.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.gray_2_efefef));
            bandPhoneView.getDelegate().setStrokeColor(ResUtils.getColor(R.color.gray_2_efefef));
            // A bound phone row becomes non-clickable, and the grey text, background and stroke
            // mark it as done.
            bandPhoneView.setClickable(false);
        } else {
            phoneNumView.setText("手机号");
            bandPhoneView.setText("立即绑定");
            bandPhoneView.getDelegate().setTextColor(ResUtils.getColor(R.color.blue_main_28a0f0));
            bandPhoneView.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.white));
            bandPhoneView.getDelegate().setStrokeColor(ResUtils.getColor(R.color.blue_main_28a0f0));
            bandPhoneView.setClickable(true);
        }

        // WeChat binding follows the same rule as the phone row, keyed on openId. The label uses
        // wechatName, which may be empty even when openId is set.
        if (StringUtils.isNotEmpty(openId)) {
            wechatNameView.setText("微信号：" + wechatName);
            bandWechatView.setText("已绑定");
            bandWechatView.getDelegate().setTextColor(ResUtils.getColor(R.color.gray_6_8e8e8e));
            bandWechatView.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.gray_2_efefef));
            bandWechatView.getDelegate().setStrokeColor(ResUtils.getColor(R.color.gray_2_efefef));
            bandWechatView.setClickable(false);
        } else {
            wechatNameView.setText("微信号");
            bandWechatView.setText("立即绑定");
            bandWechatView.getDelegate().setTextColor(ResUtils.getColor(R.color.blue_main_28a0f0));
            bandWechatView.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.white));
            bandWechatView.getDelegate().setStrokeColor(ResUtils.getColor(R.color.blue_main_28a0f0));
            bandWechatView.setClickable(true);
        }
    }

    @Override
    public void showBanners(List<UserCenterBannerListBean.BannerBean> banners) {
        // Null or empty lists only hide the list. The adapter keeps its previous items, so they
        // reappear with the next non-empty call.
        if (EmptyUtils.isNotEmpty(banners)) {
            bannerAdapter.setData(banners);
            bannerRecyclerView.setVisibility(View.VISIBLE);
        } else {
            bannerRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each subscription is composed with bindToLifecycle, so the click streams are disposed with
     * the fragment's lifecycle rather than kept alive after the view goes away.
     */
    @Override
    public void initListeners(View rootView) {
        // 1. 用户状态区点击事件
        // 点击名称或头像
        ViewClicks.clicks(findView(R.id.rl_header)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    // The header tap is delegated entirely to the presenter. Whether a login
                    // screen opens depends on its loginIfGuest logic, not on a check here.
                    @Override
                    public void onClick(Object o) {
                        ((UserCenterContract.UserCenterPresenter) getPresenter()).loginIfGuest();
                    }
                });
        // 点击查看豆币，已登录时进入豆币详情页面，未登录时进入登录页面
        ViewClicks.clicks(findView(R.id.ll_dou_coin)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        AppEventTracker.trackElementClick("我的页面", "豆币");
                        // This handler checks isLoggedIn, while the gender row checks isGuest.
                        // They are separate UserManager queries, so keep each handler's check as
                        // it is when changing one.
                        if (UserManager.isLoggedIn()) {
                            MyBeanCoinActivity.start(getContext());
                        } else {
                            // Request code 0 opens the plain login flow. The phone-binding button
                            // instead passes 1.
                            LoginActivity.start(getContext(), 0);
                        }
                    }
                });
        // 点击豆券，未登录时进入登录页面
        ViewClicks.clicks(findView(R.id.ll_dou_ticket)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // For a logged-in user this tap does nothing. Only the guest path has a
                        // destination.
                        if (!UserManager.isLoggedIn()) {
                            LoginActivity.start(getContext(), 0);
                        }
                    }
                });
        // 点击阅读时长，未登录时进入登录页面
        ViewClicks.clicks(findView(R.id.ll_read_time)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        if (!UserManager.isLoggedIn()) {
                            LoginActivity.start(getContext(), 0);
                        }
                    }
                });
        // 2. 我的阅读区
        // 点击福利中心，进入福利中心页面
        ViewClicks.clicks(findView(R.id.rl_welfare_center)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // The welfare centre opens with the sign-in URL for every user. Login
                        // state only affects the analytics calls that follow.
                        WelfareCenterLandingActivity.start(getContext(), WebUrls.getSignUrl());
                        // 登录状态：0 游客，3 手机号和微信都已绑定，1 已绑定手机号，2 其他
                        int loginStatus = UserManager.isGuest() ? 0 :
                                (StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) &&
                                        StringUtils.isNotEmpty(UserManager.getInstance().getOpenId())) ? 3 :
                                        StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) ? 1 : 2;
                        AppEventTracker.trackPageView("福利中心页","我的");
                        AppEventTracker.trackElementClick("我的页面", "福利中心");
                    }
                });
        // 点击阅读记录，进入阅读记录页面
        ViewClicks.clicks(findView(R.id.rl_history)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ReadHistoryActivity.startReadHistory(getContext());
                        // Status code derivation, checked in order: a guest gives 0; a non-guest
                        // with both mobile and openId non-empty gives 3; mobile only gives 1;
                        // anything else gives 2. For example, a non-guest with openId set and an
                        // empty mobile gets 2. The same expression is repeated in each handler
                        // below.
                        int status = UserManager.isGuest() ? 0 :
                                (StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) &&
                                        StringUtils.isNotEmpty(UserManager.getInstance().getOpenId())) ? 3 :
                                        StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) ? 1 : 2;
                        AppEventTracker.trackElementClickWithAnonymity("我的页","阅读记录", status);
                    }
                });
        // 3. 设置区
        // 性别喜好
        ViewClicks.clicks(findView(R.id.rl_gender)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // Guests are sent to login first. Logged-in users open the preference
                        // guide with mode 1 and false as its third argument.
                        if (UserManager.isGuest()) {
                            LoginActivity.start(getContext(), 0);
                        } else {
                            HobbyGuideActivity.start(getContext(), 1, false);
                        }
                    }
                });
        // 帮助中心
        ViewClicks.clicks(findView(R.id.rl_help)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // The help page opens with an empty title string, so any visible title
                        // comes from the landing activity itself.
                        SimpleLandingActivity.start(getContext(), WebUrls.getHelpUrl(), "");
                        int status = UserManager.isGuest() ? 0 :
                                (StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) &&
                                        StringUtils.isNotEmpty(UserManager.getInstance().getOpenId())) ? 3 :
                                        StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) ? 1 : 2;
                        AppEventTracker.trackElementClickWithAnonymity("我的页","帮助中心", status);
                    }
                });
        // 更新检查
        ViewClicks.clicks(findView(R.id.rl_update)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((UserCenterContract.UserCenterPresenter) getPresenter()).checkUpdate();
                        // The status is read right after the presenter is asked to check for
                        // updates. A result arrives later through showUpdate, not here.
                        int status = UserManager.isGuest() ? 0 :
                                (StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) &&
                                        StringUtils.isNotEmpty(UserManager.getInstance().getOpenId())) ? 3 :
                                        StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) ? 1 : 2;
                        AppEventTracker.trackElementClickWithAnonymity("我的页","检查更新", status);

                    }
                });
        // 关于
        ViewClicks.clicks(findView(R.id.rl_about)).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // A failure to start the about screen is only printed. The handler then
                        // carries on and still records the click event.
                        try {
                            Intent i = new Intent(getContext(), AboutActivity.class);
                            getContext().startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int status = UserManager.isGuest() ? 0 :
                                (StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) &&
                                        StringUtils.isNotEmpty(UserManager.getInstance().getOpenId())) ? 3 :
                                        StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) ? 1 : 2;
                        AppEventTracker.trackElementClickWithAnonymity("我的页","关于我们", status);
                    }
                });
        // 4. 登陆区
        // 手机号绑定
        ViewClicks.clicks(bandPhoneView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        // Request code 1 starts login in phone-binding mode. The status logged
                        // afterwards reflects UserManager as it is at that moment.
                        LoginActivity.start(getContext(), 1);
                        int status = UserManager.isGuest() ? 0 :
                                (StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) &&
                                        StringUtils.isNotEmpty(UserManager.getInstance().getOpenId())) ? 3 :
                                        StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) ? 1 : 2;
                        AppEventTracker.trackElementClickWithAnonymity("我的页","手机号立即绑定", status);
                    }
                });
        // 微信号绑定
        ViewClicks.clicks(bandWechatView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((UserCenterContract.UserCenterPresenter) getPresenter()).bindWeChat();
                        // WeChat binding is handed to the presenter, and the status is computed
                        // straight after that call returns.
                        int status = UserManager.isGuest() ? 0 :
                                (StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) &&
                                        StringUtils.isNotEmpty(UserManager.getInstance().getOpenId())) ? 3 :
                                        StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) ? 1 : 2;
                        AppEventTracker.trackElementClickWithAnonymity("我的页","微信号立即绑定", status);
                    }
                });
        // 退出登录
        ViewClicks.clicks(logoutView).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        ((UserCenterContract.UserCenterPresenter) getPresenter()).logout();
                        // The status is computed after logout() has been called, so the logged
                        // value depends on whether logout has already updated UserManager by then.
                        int status = UserManager.isGuest() ? 0 :
                                (StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) &&
                                        StringUtils.isNotEmpty(UserManager.getInstance().getOpenId())) ? 3 :
                                        StringUtils.isNotEmpty(UserManager.getInstance().getMobile()) ? 1 : 2;
                        AppEventTracker.trackElementClickWithAnonymity("我的页","退出登录", status);
                    }
                });
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        // Creation goes through createUserCenterPresenter so a subclass can supply a different
        // contract presenter. The click handlers cast getPresenter() to that contract type.
        return createUserCenterPresenter();
    }

    @Nullable
    protected UserCenterContract.UserCenterPresenter createUserCenterPresenter() {
        return new UserCenterPresenter();
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not trigger onResume, so the status is reloaded here each
        // time the page is un-hidden.
        if (!hidden) {
            ((UserCenterContract.UserCenterPresenter) getPresenter()).loadUserStatus();
        }
    }

    @Override
    public void onResume() {
        // This covers returning from another activity, such as login or the bean-coin page, so the
        // counters reflect any change made there.
        super.onResume();
        ((UserCenterContract.UserCenterPresenter) getPresenter()).loadUserStatus();
    }
}
