/*
 * Binds one bean-coin transaction to a list row. It shows the description, the creation time in a
 * fixed pattern, and the signed amount in a colour picked by its sign. Every instance shares one
 * static SimpleDateFormat.
 */
package com.meltezo.novel.welfare.cell;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.model.data.user.bean.BeanCoinDetailListBean;
import com.meltezo.novel.sdk.utils.DateUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class BeanCoinDetailCell extends BaseCell<BeanCoinDetailListBean.BeanCoinDetailBean> {

    @SuppressLint("SimpleDateFormat")
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new BeanCoinDetailCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_bean_coin_detail;
    }

    @Override
    public void convert(BaseViewHolder holder, BeanCoinDetailListBean.BeanCoinDetailBean data, final int position) {
        holder.setText(R.id.tv_title, data.getDescription());
        holder.setText(R.id.tv_time, DateUtils.format(data.getCreateTime(), dateFormat));
        // Only positive amounts get an explicit plus sign, so 5 becomes "+5", -3 stays "-3" and 0
        // shows as "0".
        String value = StringUtils.format("%s%d", data.getAmount() > 0 ? "+" : "", data.getAmount());
        // Amounts above zero use the first colour resource, and zero or negative amounts use the
        // second.
        holder.setTextColor(R.id.tv_value, ResUtils.getColor(data.getAmount() > 0 ? R.color.fffc751f : R.color.blue_main_28a0f0));
        holder.setText(R.id.tv_value, value);
        ((TextView) holder.findView(R.id.tv_value)).getPaint().setFakeBoldText(false);
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }
}
