/*
 * Recycler cell that shows one user-center banner. convert loads the bean's image URL into the
 * banner ImageView through ImageLoader and makes a tap open the bean's link in
 * SimpleLandingActivity. FACTORY gives the cell factory a new BannerItem on every create call.
 */
package com.meltezo.novel.user.banner;

import android.view.View;
import android.widget.ImageView;

import com.meltezo.novel.R;
import com.meltezo.novel.model.data.user.bean.UserCenterBannerListBean;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;

public class BannerItem extends BaseCell<UserCenterBannerListBean.BannerBean> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new BannerItem();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.item_banner;
    }

    @Override
    public void convert(BaseViewHolder holder, UserCenterBannerListBean.BannerBean item, int position) {
        ImageView iv_banner = holder.findView(R.id.iv_banner);
        ImageLoader.getInstance()
                .load(ImageLoader.request(iv_banner, item.getImgUrl()).build());

        // The listener is set again on each bind, replacing the previous one, so a recycled view
        // opens the link of the item it now shows. It starts the page from ContextHolder's
        // context, not the view's.
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleLandingActivity.start(ContextHolder.getContext(), item.getLinkUrl(), "");
            }
        });
    }

    @Override
    public void onViewCreated(BinderViewHolder holder) {

    }
}
