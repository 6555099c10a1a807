/*
 * Binds one banner image for a carousel and routes a tap on it. Link type 1 is handled as an app
 * scheme through UriRouter, any other type opens the URL in SimpleLandingActivity, and every tap
 * is reported to AppEventTracker.
 */
package com.meltezo.novel.sdk.buseness.bookstore.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.buseness.scheme.UriRouter;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.store.bean.StoreBannerBean;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.image.ImageLoader;

public class BannerHolder extends Holder<StoreBannerBean> {

    private ImageView bannerImage;

    public BannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        bannerImage = itemView.findViewById(R.id.iv_banner);
    }

    @Override
    public void updateUI(final StoreBannerBean bean) {
        ImageLoader.getInstance().load(ImageLoader.request(bannerImage, bean.getIcon()).build());

        // Each updateUI sets a new listener in place of the previous one, so a recycled holder
        // always acts on the bean it was last bound to.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getLinkType() != 1) {
                    SimpleLandingActivity.start(ContextHolder.getContext(), bean.getLinkUrl(), "");
                } else {
                    //协议方式
                    if (UriRouter.isNovelScheme(Uri.parse(bean.getLinkUrl()))) {
                        UriRouter.route(Uri.parse(bean.getLinkUrl()));
                    }
                }
                AppEventTracker.trackElementUriClick("书城页","banner点击",bean.getLinkUrl());
            }
        });
    }
}
