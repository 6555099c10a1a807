/*
 * Fills the reader's ad container with one book-end ad. loadAd picks a random entry from the
 * configured book-end ads and routes it by type to one of three network loaders. Each loader
 * subscribes through applySchedulers and the view's lifecycle, takes the first ad from what the
 * network delivers, replaces the container's content with it and wires up its interaction. The
 * adExposed and adClicked flags are reset on each load and set only by the Baidu and Toutiao
 * paths. Load errors are ignored, so the container stays as it was.
 */
package com.meltezo.novel.sdk.buseness.reader.presenter;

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
import com.meltezo.novel.sdk.buseness.reader.contract.ReaderAdPresenterBase;
import com.meltezo.novel.sdk.model_layer.data.ad.baidu.cache.BaiduAdPool;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdBean;
import com.meltezo.novel.sdk.model_layer.data.gdt.cache.GdtTemplateAdLoader;
import com.meltezo.novel.sdk.model_layer.data.ad.toutiao.cache.FeedAdCache;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ReaderAdPresenter extends ReaderAdPresenterBase.BaseAdPresenter {
    /**
     * Reset in loadAd. It is set once the current ad is shown: for Baidu right after its view is
     * added, for Toutiao in onAdShow.
     */
    private boolean adExposed;
    /**
     * Reset in loadAd. It is set on the first click of the Baidu view or on either Toutiao click
     * callback.
     */
    private boolean adClicked;

    @Override
    public void loadAd() {
        adExposed = false;
        adClicked = false;

        AdConfigManager adConfigManager = AdConfigManager.getInstance();
        // pickRandom chooses one entry from the book-end list. An empty pick means no ad, and the
        // container is left alone.
        AdBean adConfig = AdConfigManager.getInstance().pickRandom(adConfigManager.getBookEndAds());
        if (EmptyUtils.isEmpty(adConfig)) return;

        // Type 2 goes to the Baidu loader, 1 to GDT and 18 to Toutiao; any other type loads
        // nothing.
        switch (adConfig.getType()) {
            case 2:
                loadBaiduAd(adConfig.getAppId(), adConfig.getAdId());
                break;

            case 1:
                loadGdtAd(adConfig.getAppId(), adConfig.getAdId());
                break;

            case 18:
                loadToutiaoAd(adConfig.getAppId(), adConfig.getAdId());
                break;
        }
    }

    private void loadBaiduAd(String appId, String adId) {
        // The pool's stream runs on the schedulers from applySchedulers and is bound to the view's
        // lifecycle, so its callbacks end with the view.
        BaiduAdPool.getInstance().getAds(appId, adId)
                .compose(ViewClicks.applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object dataObj) {
                        // The pool emits a Vector, which is cast back here.
                        Vector<e> ads = (Vector<e>) dataObj;
                        showBaiduAds(ads);
                    }

                    public void showBaiduAds(Vector<e> ads) {
                        if (EmptyUtils.isNotEmpty(ads)) {
                            // Takes the first ad out of the delivered list; an empty or null list
                            // shows nothing.
                            final e ad = ads.remove(0);
                            FrameLayout mADContainer = getView().getAdContainer();
                            // Old ad views are removed so the container holds only the new ad.
                            mADContainer.removeAllViews();

                            View adView;
                            // More than one entry from d() selects the three-image layout, while
                            // one entry or fewer selects the one-image layout filled from c(). For
                            // example, two entries fill the first two image slots and leave the
                            // third as inflated.
                            if (EmptyUtils.sizeOf(ad.d()) > 1) {
                                adView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_multi_img, mADContainer, false);
                                if (ad.d().get(0) != null) {
                                    ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_image_one),
                                            ad.d().get(0)).build());
                                }
                                if (ad.d().get(1) != null) {
                                    ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_image_two),
                                            ad.d().get(1)).build());
                                }
                                // The third slot has its own size check, because a two-entry list
                                // would otherwise be read past its end.
                                if (EmptyUtils.sizeOf(ad.d()) > 2 && ad.d().get(2) != null) {
                                    ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_image_three),
                                            ad.d().get(2)).build());
                                }
                            } else {
                                adView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_one_img, mADContainer, false);
                                ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_ad_image),
                                        ad.c()).build());
                            }

                            ((ImageView) adView.findViewById(R.id.iv_ad_logo)).setImageResource(R.drawable.logo_bd);
                            ((TextView) adView.findViewById(R.id.tv_ad_title)).setText(ad.a());
                            ((TextView) adView.findViewById(R.id.tv_ad_desc)).setText(ad.b());

                            mADContainer.addView(adView);

                            // a(adView) is called only after the view is in the container and
                            // before the click handler is attached.
                            ad.a(adView);
                            if (!adExposed) {
                                adExposed = true;
                            }

                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click is forwarded to the ad object with the clicked
                                    // view, and then the flag is set.
                                    ad.b(v);
                                    if (!adClicked) {
                                        adClicked = true;
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void loadToutiaoAd(String appId, String adId) {
        // Same subscription setup as the Baidu path: applySchedulers, lifecycle binding and
        // ignored errors.
        FeedAdCache.getInstance().getFeedAds(appId, adId)
                .compose(ViewClicks.applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(final Object dataObj) {
                        // The cache emits a List of TTFeedAd, which is cast back here.
                        List<TTFeedAd> ads = (List<TTFeedAd>) dataObj;
                        showToutiaoAds(ads);
                    }

                    public void showToutiaoAds(List<TTFeedAd> ads) {
                        if (EmptyUtils.isNotEmpty(ads)) {
                            // Only the first feed ad is shown, and it is removed from the
                            // delivered list.
                            final TTFeedAd ad = ads.remove(0);
                            FrameLayout mADContainer = getView().getAdContainer();
                            mADContainer.removeAllViews();

                            View adView;
                            // 4 为组图模式
                            if (ad.getImageMode() != 4) {
                                adView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_one_img, mADContainer, false);
                                if (!EmptyUtils.isEmpty(ad.getImageList())) {
                                    ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_ad_image),
                                            ad.getImageList().get(0).getImageUrl()).build());
                                }
                            } else {
                                adView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_multi_img, mADContainer, false);

                                // Each slot checks the list size first, so a group ad with two
                                // images fills two slots and leaves the third as inflated.
                                if (ad.getImageList().size() > 0 && ad.getImageList().get(0) != null) {
                                    ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_image_one),
                                            ad.getImageList().get(0).getImageUrl()).build());
                                }
                                if (ad.getImageList().size() > 1 && ad.getImageList().get(1) != null) {
                                    ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_image_two),
                                            ad.getImageList().get(1).getImageUrl()).build());
                                }
                                if (ad.getImageList().size() > 2 && ad.getImageList().get(2) != null) {
                                    ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_image_three),
                                            ad.getImageList().get(2).getImageUrl()).build());
                                }
                            }

                            TextView downloadTv = adView.findViewById(R.id.tv_ad_btn);
                            // The button label follows the interaction type: 2 or 3 shows view
                            // details, 4 download now and 5 call. Any other type keeps the
                            // layout's default text.
                            switch (ad.getInteractionType()) {
                                case 2:
                                case 3:
                                    downloadTv.setText("查看详情");
                                    break;
                                case 4:
                                    downloadTv.setText("立即下载");
                                    break;
                                case 5:
                                    downloadTv.setText("拨打电话");
                                    break;
                                default:
                                    break;
                            }
                            ((ImageView) adView.findViewById(R.id.iv_ad_logo)).setImageResource(R.drawable.logo_tt);
                            ((TextView) adView.findViewById(R.id.tv_ad_title)).setText(ad.getTitle());
                            ((TextView) adView.findViewById(R.id.tv_ad_desc)).setText(ad.getDescription());
                            mADContainer.addView(adView);

                            // The whole ad view is registered as both the click view and the
                            // creative view.
                            List<View> clickViews = new ArrayList<>();
                            List<View> creativeViews = new ArrayList<>();
                            clickViews.add(adView);
                            creativeViews.add(adView);
                            // The SDK reports clicks and showing through this listener, and each
                            // callback sets its flag only the first time.
                            ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ad) {
                                    if (!adClicked) {
                                        adClicked = true;
                                    }
                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ad) {
                                    if (!adClicked) {
                                        adClicked = true;
                                    }
                                }

                                @Override
                                public void onAdShow(TTNativeAd ad) {
                                    if (!adExposed) {
                                        adExposed = true;
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void loadGdtAd(String appId, String adId) {
        // The GDT loader delivers ready template views, so no layout is inflated here.
        GdtTemplateAdLoader.getInstance().getTemplateAd(appId, adId)
                .compose(ViewClicks.applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onError(Throwable error) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object dataObj) {
                        // The loader emits a Vector of NativeExpressADView, which is cast back
                        // here.
                        Vector<NativeExpressADView> ads = (Vector<NativeExpressADView>) dataObj;
                        showGdtAds(ads);
                    }

                    public void showGdtAds(Vector<NativeExpressADView> ads) {
                        if (EmptyUtils.isNotEmpty(ads)) {
                            final NativeExpressADView mADView = ads.remove(0);
                            // render() is called before the view is added to the container. An
                            // empty list leaves the old ad in place.
                            mADView.render();

                            FrameLayout mADContainer = getView().getAdContainer();
                            // Clears the previous ad so the template view is the only child.
                            mADContainer.removeAllViews();
                            mADContainer.addView(mADView);
                        }
                    }
                });
    }
}
