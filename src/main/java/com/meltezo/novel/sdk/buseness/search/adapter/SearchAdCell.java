/*
 * Puts a search-result ad into the row's ad_container. It dispatches on the AdBean type code: 1
 * for a NativeExpressADView, 2 for an object of class e and 18 for a TTFeedAd. Each binder checks
 * the data with instanceof and leaves the container untouched when the data does not match. The e
 * and TTFeedAd binders inflate a shared ad layout, fill its image, title, description and
 * theme-colored button, and report exposure and click events through AdEventTracker. The entity's
 * flags limit each event to one report per SearchAdEntity. onViewCreated must run before convert,
 * because the container it finds is what the binders draw into.
 */
package com.meltezo.novel.sdk.buseness.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.a.a.e;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.BaseCell;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellFactory;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BaseViewHolder;
import com.meltezo.novel.sdk.widget.baseRecyclerView.viewholder.BinderViewHolder;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdCell extends BaseCell<SearchAdEntity> {

    public static final CellFactory.Creator FACTORY = new CellFactory.Creator() {
        @Override
        public CellFactory create() {
            return new SearchAdCell();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cell_search_ad;
    }

    @Override
    public void convert(BaseViewHolder holder, SearchAdEntity model, int cellPosition) {
        // Any other type code binds nothing, so the container keeps whatever views it already
        // holds.
        switch (model.getInfo().getType()) {
            case 1: {
                bindExpressAd(model);
                break;
            }
            case 2: {
                bindBaiduAd(model);
                break;
            }
            case 18: {
                bindTouTiaoAd(model);
                break;
            }
        }
    }

    /**
     * Set in onViewCreated; the binders return early while it is empty.
     */
    private FrameLayout adContainer;
    @Override
    public void onViewCreated(BinderViewHolder holder) {
        adContainer = holder.findView(R.id.ad_container);
    }

    /**
     * Fills the layout with c() as the image URL, a() as the title and b() as the description.
     * a(view) is called with the inflated view once it is in the container, and b(v) is called on
     * every click.
     */
    private void bindBaiduAd(SearchAdEntity model) {
        if (EmptyUtils.isEmpty(adContainer)) {
            return;
        }
        if (model.getData() instanceof e) {
            final e baiduAd = (e) model.getData();
            // Cleared first so that rebinding a reused row replaces the old ad instead of stacking
            // a second one under it.
            adContainer.removeAllViews();
            // Inflated with attachToRoot false, so it gets the container's layout params but is
            // added only after it has been filled.
            final View view = LayoutInflater.from(
                    adContainer.getContext()).inflate(R.layout.view_book_detail_ad, adContainer, false);

            ((ImageView) view.findViewById(R.id.iv_ad_logo))
                    .setImageResource(R.drawable.logo_bd);

            ImageLoader.getInstance()
                    .load(ImageLoader.request(view.findViewById(R.id.iv_ad_image), baiduAd.c())
                            .build());
            ((TextView) view.findViewById(R.id.tv_ad_title)).setText(baiduAd.a());
            ((TextView) view.findViewById(R.id.tv_ad_desc)).setText(baiduAd.b());

            RadiusTextView tvAdBtn = view.findViewById(R.id.tv_ad_btn);
            tvAdBtn.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
            tvAdBtn.getDelegate().setTextColor(NovelSdk.getInstance().getThemeColor());

            adContainer.addView(view);
            baiduAd.a(view);

            // Exposure is reported here, at bind time, and only the first time this entity is
            // bound. The flag lives on the entity, so scrolling the row away and back does not
            // report it again.
            if (!model.isExposed()) {
                AdEventTracker.trackAdEvent("搜索结果页",
                        "exposure",
                        "4-2",
                        model.getInfo().getAdId(),
                        "");
                model.markExposed();
            }

            // b(v) runs on every click, but the click event is sent only on the first one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baiduAd.b(v);
                    if (!model.isClicked()) {
                        AdEventTracker.trackAdEvent("搜索结果页",
                                "click",
                                "4-2",
                                model.getInfo().getAdId(),
                                "");
                        model.markClicked();
                    }
                }
            });
        }
    }

    private void bindTouTiaoAd(SearchAdEntity model) {
        if (EmptyUtils.isEmpty(adContainer)) {
            return;
        }
        if (model.getData() instanceof TTFeedAd) {
            final TTFeedAd ttFeedAd = (TTFeedAd) model.getData();
            adContainer.removeAllViews();
            final View view = LayoutInflater.from(
                    adContainer.getContext()).inflate(R.layout.view_book_detail_ad, adContainer, false);

            ((ImageView) view.findViewById(R.id.iv_ad_logo))
                    .setImageResource(R.drawable.logo_tt);

            // With a null or empty image list, an empty URL goes to the image loader.
            String imgUrl = EmptyUtils.isEmpty(ttFeedAd.getImageList()) ?
                    "" : ttFeedAd.getImageList().get(0).getImageUrl();
            ImageLoader.getInstance()
                    .load(ImageLoader.request(view.findViewById(R.id.iv_ad_image), imgUrl)
                            .build());
            ((TextView) view.findViewById(R.id.tv_ad_title)).setText(ttFeedAd.getTitle());
            ((TextView) view.findViewById(R.id.tv_ad_desc)).setText(ttFeedAd.getDescription());

            RadiusTextView tvAdBtn = view.findViewById(R.id.tv_ad_btn);
            tvAdBtn.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
            tvAdBtn.getDelegate().setTextColor(NovelSdk.getInstance().getThemeColor());

            String actionText;
            // Codes 4, 2 or 3, and 5 set a fixed button label. Any other code leaves the text the
            // inflated layout already has.
            switch (ttFeedAd.getInteractionType()) {
                case 4: {
                    actionText = "立即下载";
                    tvAdBtn.setText(actionText);
                    break;
                }
                case 2:
                case 3: {
                    actionText = "查看详情";
                    tvAdBtn.setText(actionText);
                    break;
                }
                case 5: {
                    actionText = "拨打电话";
                    tvAdBtn.setText(actionText);
                    break;
                }
            }

            adContainer.addView(view);

            // The whole ad view is registered as both the click view and the creative view. Either
            // callback may therefore fire, but the shared clicked flag means only one click event
            // is ever sent.
            List<View> clickViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            clickViews.add(view);
            creativeViews.add(view);
            ttFeedAd.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    if (!model.isClicked()) {
                        AdEventTracker.trackAdEvent("搜索结果页",
                                "click",
                                "4-18",
                                model.getInfo().getAdId(),
                                "");
                        model.markClicked();
                    }
                }
                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    if (!model.isClicked()) {
                        AdEventTracker.trackAdEvent("搜索结果页",
                                "click",
                                "4-18",
                                model.getInfo().getAdId(),
                                "");
                        model.markClicked();
                    }
                }
                @Override
                public void onAdShow(TTNativeAd ad) {
                    // For this ad type, exposure is reported when the ad SDK calls onAdShow, not
                    // when the row is bound.
                    if (!model.isExposed()) {
                        AdEventTracker.trackAdEvent("搜索结果页",
                                "exposure",
                                "4-18",
                                model.getInfo().getAdId(),
                                "");
                        model.markExposed();
                    }
                }
            });
        }
    }

    private void bindExpressAd(SearchAdEntity model) {
        if (EmptyUtils.isEmpty(adContainer)) {
            return;
        }
        if (model.getData() instanceof NativeExpressADView) {
            NativeExpressADView expressADView = (NativeExpressADView) model.getData();
            // Rendered and tagged with the ad id on every bind before it is placed in the
            // container.
            expressADView.render();
            expressADView.setTag("from_search_result-" + model.getInfo().getAdId());
            // The express view may still sit in the row that showed it before; it leaves that row
            // first, because addView throws if it is still attached elsewhere.
            adContainer.removeAllViews();
            if (expressADView.getParent() != null) {
                ((ViewGroup) expressADView.getParent()).removeView(expressADView);
            }
            adContainer.addView(expressADView);
        }
    }
}
