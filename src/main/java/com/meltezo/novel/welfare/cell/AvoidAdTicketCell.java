/*
 * Binds one ad-free coupon to a list row. It loads the icon, fills in the name, daily limit and
 * price, and labels the action button according to whether the user can afford the coupon. Button
 * clicks go to holder.dispatchClick, which hands them to the adapter's cell click listener that
 * the hosting activity sets.
 */
package com.meltezo.novel.welfare.cell;

import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.model.data.coupon.bean.NoAdCouponBean;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;

public class AvoidAdTicketCell extends BaseCell<NoAdCouponBean> {
    /**
     * Passed to BaseRecyclerAdapter to create a new cell instance for each row.
     */
    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new AvoidAdTicketCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_avoid_ad_ticket;
    }

    @Override
    public void convert(final BaseViewHolder holder, final NoAdCouponBean coupon, final int position) {
        ImageLoader.getInstance().load(ImageLoader.request(holder.findView(R.id.iv_icon), coupon.getIcon()).build());
        ((TextView)holder.findView(R.id.tv_title)).setText(coupon.getName());
        ((TextView)holder.findView(R.id.tv_count)).setText("还剩" + coupon.getDailyLimit() + "件");
        ((TextView)holder.findView(R.id.tv_price)).setText(coupon.getPrice() + "豆币");
        final RadiusTextView exchange = holder.findView(R.id.tv_exchange);
        // The label uses the same test that MyBeanCoinActivity uses for the click: coin count
        // below the price shows the earn text, and any other case shows the exchange text.
        exchange.setText(coupon.getCurUserCoinNum() < coupon.getPrice() ? "赚豆币" : "兑换");
        // The click carries the coupon bound in this pass, so the listener acts on the row's
        // current data.
        ViewClicks.clicks(exchange).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                holder.dispatchClick(exchange, coupon);
            }
        });
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }
}
