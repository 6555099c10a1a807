/*
 * Shows the user's bean-coin balance and a list of ad-free coupons to exchange. Coupon clicks
 * either start an exchange through the presenter or send the user to the welfare-center page to
 * earn coins. needRefresh records that the user left to earn coins, and onResume uses it to reload
 * the balance once on return. A logged-out user gets a hint and a placeholder balance, and no
 * status request is made.
 */
package com.meltezo.novel.welfare.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.common_business.web.WebUrls;
import com.meltezo.novel.model.data.coupon.bean.NoAdCouponBean;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.sdk.base.activity.BaseActivity;
import com.meltezo.novel.sdk.base.presenter.BasePresenter;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.welfare.cell.AvoidAdTicketCell;
import com.meltezo.novel.welfare.contract.CouponContract;
import com.meltezo.novel.welfare.presenter.CouponPresenterImpl;

import java.util.List;

public class MyBeanCoinActivity extends BaseActivity implements CouponContract.View {

    private TextView beanCoinText;
    private BaseRecyclerAdapter ticketAdapter;
    private CRecyclerView ticketList;
    /**
     * Set when the welfare center is opened, and cleared in onResume after the balance has been
     * reloaded.
     */
    private boolean needRefresh;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyBeanCoinActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bean_coin;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    protected void initView() {
        beanCoinText = (TextView) findView(R.id.tv_bean_coin);
        ticketList = (CRecyclerView) findView(R.id.rv_tickets);
        TextView hintView = (TextView) findView(R.id.tv_hint);
        titleBar.setTitle("我的豆币");
        titleBar.setBackVisible(true);
        titleBar.setRightText("豆币明细");
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeanCoinDetailActivity.start(MyBeanCoinActivity.this);
            }
        });
        ticketAdapter = new BaseRecyclerAdapter<>(AvoidAdTicketCell.FACTORY);
        MeltezoLinearLayoutManager llm = new MeltezoLinearLayoutManager(this, getClass().getName());
        ticketList.setAdapter(ticketAdapter, llm);
        // DISABLED turns off both the refresh and the load-more gestures, so this list changes
        // only when showCoupons runs.
        ticketList.setMode(CRecyclerView.RefreshMode.DISABLED);
        ViewClicks.clicks(findView(R.id.tv_earn)).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                WelfareCenterLandingActivity.start(MyBeanCoinActivity.this, WebUrls.getWelfareCenterUrl());
                needRefresh = true;
            }
        });
        // Receives the clicks that AvoidAdTicketCell forwards from its exchange button. The test
        // matches the button label: with 30 coins and a price of 50 the user is sent to earn, and
        // with 50 coins or more the exchange runs.
        ticketAdapter.setOnCellClickListener(new CellAdapter.CellClickListener() {
            @Override
            public void onCellClick(CellAdapter cellAdapter, View view, Object data) {
                if (data instanceof NoAdCouponBean) {
                    NoAdCouponBean coupon = (NoAdCouponBean) data;
                    if (coupon.getCurUserCoinNum() < coupon.getPrice()) {
                        WelfareCenterLandingActivity.start(MyBeanCoinActivity.this, WebUrls.getWelfareCenterUrl());
                        needRefresh = true;
                    } else {
                        ((CouponContract.Presenter) getPresenter()).exchangeCoupon(coupon);
                    }
                }
            }
        });
        // Only a logged-in user's status is requested, and logged-out users keep the placeholder
        // text.
        if (UserManager.isLoggedIn()) {
            ((CouponContract.Presenter) getPresenter()).loadUserStatus();
        } else {
            hintView.setVisibility(View.VISIBLE);
            beanCoinText.setText("- -");
        }
    }

    @Override
    protected void initData() {

    }

    @Nullable
    protected CouponContract.Presenter newPresenter() {
        return new CouponPresenterImpl();
    }

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void showUserStatus(UserStatusBean bean) {
        beanCoinText.setText("" + bean.getBeanCoin());
    }

    @Override
    public void showCoupons(List<NoAdCouponBean> list) {
        ticketAdapter.setData(list);
    }

    /**
     * Runs after the initial load as well, but needRefresh is false then. It becomes true only
     * after leaving for the welfare center, so the balance reloads only once per return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            ((CouponContract.Presenter) getPresenter()).loadUserStatus();
            needRefresh = false;
        }
    }
}
