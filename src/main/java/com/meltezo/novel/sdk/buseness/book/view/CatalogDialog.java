/*
 * Shows a full-width chapter catalog anchored to the bottom of an Activity, together with a single
 * ad slot. onCreate fills the list, installs the dismiss listener and starts one ad load, chosen
 * at random from the category ad configs. The ad arrives through an Rx observer and goes into
 * adContainer unless the dismissed flag shows the dialog has closed. Picking a chapter passes its
 * id and title to the registered listener and then dismisses. show() and dismissal dim and restore
 * the host window, and two flags keep exposure and click reports to one of each per load.
 */
package com.meltezo.novel.sdk.buseness.book.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.a.a.e;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.book.cell.CatalogCell;
import com.meltezo.novel.sdk.model_layer.data.ad.baidu.cache.BaiduAdPool;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdBean;
import com.meltezo.novel.sdk.model_layer.data.gdt.cache.GdtTemplateAdLoader;
import com.meltezo.novel.sdk.model_layer.data.ad.toutiao.cache.FeedAdCache;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.novel.sdk.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.BaseRecyclerAdapter;
import com.meltezo.novel.sdk.widget.baseRecyclerView.adapter.cell.CellAdapter;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CatalogDialog extends Dialog {

    private Activity activity;
    private FrameLayout adContainer;
    /**
     * Set on dismiss and cleared after show; the ad callbacks check it so that an ad arriving
     * after the dialog closed is not inflated.
     */
    private boolean dismissed;
    /**
     * Catalog entries in display order; this must be non-null, because onCreate reads its size.
     */
    private List<CatalogBean> chapters;
    private OnChapterSelectListener chapterListener;

    /**
     * These per-load latches are reset in loadAd, so each ad reports at most one exposure and one
     * click, however often the SDK callbacks fire.
     */
    private boolean exposureReported;
    private boolean clickReported;

    public CatalogDialog(@NonNull Activity context, List<CatalogBean> chapters) {
        super(context, R.style.BottomDialog);
        this.activity = context;
        this.chapters = chapters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_catalog);
        setWindowBottom();
        initViews();
        bindDismissListener();
        loadAd();
    }

    private void loadAd() {
        exposureReported = false;
        clickReported = false;
        // Picks one config from the category ad list; an empty pick leaves the container as the
        // layout inflated it. Types 1, 2 and 18 go to the three loaders, and any other type loads
        // nothing.
        AdBean adBean = AdConfigManager.getInstance().pickRandom(AdConfigManager.getInstance().getCategoryAds());
        if (EmptyUtils.isEmpty(adBean)) return;
        switch (adBean.getType()) {
            case 1:
                loadGdtAd(adBean.getAppId(), adBean.getAdId());
                break;

            case 2:
                loadBaiduAd(adBean.getAppId(), adBean.getAdId());
                break;

            case 18:
                loadToutiaoAd(adBean.getAppId(), adBean.getAdId());
                break;
        }
    }

    /**
     * Puts the first feed ad from FeedAdCache into the detail-ad card and lets the ad's own
     * interaction registration report clicks and exposure under event code 3-18.
     */
    private void loadToutiaoAd(final String appId, final String adId) {
        FeedAdCache.getInstance()
                .getFeedAds(appId, adId)
                .compose(ViewClicks.mainThread()).subscribe(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable throwable) {

            }

            // This is not an observer callback: onNext casts the emitted object to a list and
            // passes it here.
            public void onAdLoaded(List<TTFeedAd> ads) {
                if (dismissed) return;
                if (EmptyUtils.isNotEmpty(ads)) {
                    // remove(0) takes the ad out of the emitted list instead of only reading it.
                    final TTFeedAd ttFeedAd = ads.remove(0);
                    adContainer.removeAllViews();
                    View customView = LayoutInflater.from(activity).inflate(R.layout.view_book_detail_ad, adContainer, false);
                    ((ImageView) customView.findViewById(R.id.iv_ad_logo)).setImageResource(R.drawable.logo_tt);
                    // An ad with no image list gives the loader an empty URL.
                    String imgUrl = EmptyUtils.isEmpty(ttFeedAd.getImageList()) ? "" : ttFeedAd.getImageList().get(0).getImageUrl();
                    ImageLoader.getInstance().load(ImageLoader.request(customView.findViewById(R.id.iv_ad_image), imgUrl).build());
                    ((TextView) customView.findViewById(R.id.tv_ad_title)).setText(ttFeedAd.getTitle());
                    ((TextView) customView.findViewById(R.id.tv_ad_desc)).setText(ttFeedAd.getDescription());
                    RadiusTextView btn = ((RadiusTextView) customView.findViewById(R.id.tv_ad_btn));
                    btn.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
                    btn.getDelegate().setTextColor(NovelSdk.getInstance().getThemeColor());
                    // button label depends on the ad's interaction type
                    switch (ttFeedAd.getInteractionType()) {
                        // Only types 2, 3, 4 and 5 get a label, and any other type keeps the
                        // layout's default button text.
                        case 2:
                        case 3:
                            btn.setText("查看详情");
                            break;

                        case 4:
                            btn.setText("立即下载");
                            break;

                        case 5:
                            btn.setText("拨打电话");
                            break;
                    }
                    adContainer.addView(customView);
                    // The whole card is registered in both view lists passed to the ad.
                    List<View> views1 = new ArrayList<>();
                    List<View> views2 = new ArrayList<>();
                    views1.add(customView);
                    views2.add(customView);
                    ttFeedAd.registerViewForInteraction((ViewGroup) customView, views1, views2, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            if (!clickReported) {
                                clickReported = true;
                                AdEventTracker.trackAdEvent("章节简介页", "click",
                                        "3-18", adId, "目录");
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            if (!clickReported) {
                                clickReported = true;
                                AdEventTracker.trackAdEvent("章节简介页", "click",
                                        "3-18", adId, "目录");
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (!exposureReported) {
                                exposureReported = true;
                                AdEventTracker.trackAdEvent("章节简介页", "exposure",
                                        "3-18", adId, "目录");
                            }
                        }
                    });
                }
            }

            @Override
            public void onNext(Object o) {
                onAdLoaded((List) o);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Follows the same flow as loadToutiaoAd under event code 3-2, but reports exposure as soon as
     * the card is attached instead of from an SDK callback.
     */
    private void loadBaiduAd(final String appId, final String adId) {
        BaiduAdPool.getInstance()
                .getAds(appId, adId).compose(ViewClicks.mainThread()).subscribe(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable throwable) {

            }

            public void onAdLoaded(Vector<e> adVector) {
                if (dismissed) return;
                if (EmptyUtils.isNotEmpty(adVector)) {
                    // As with the feed ad, the first entry is removed from the emitted vector.
                    final e ad = adVector.remove(0);
                    adContainer.removeAllViews();
                    View customView = LayoutInflater.from(activity).inflate(R.layout.view_book_detail_ad, adContainer, false);
                    ((ImageView) customView.findViewById(R.id.iv_ad_logo)).setImageResource(R.drawable.logo_bd);
                    ImageLoader.getInstance().load(ImageLoader.request(customView.findViewById(R.id.iv_ad_image), ad.c()).build());
                    ((TextView) customView.findViewById(R.id.tv_ad_title)).setText(ad.a());
                    ((TextView) customView.findViewById(R.id.tv_ad_desc)).setText(ad.b());
                    RadiusTextView btn = (((RadiusTextView) customView.findViewById(R.id.tv_ad_btn)));
                    btn.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
                    btn.getDelegate().setTextColor(NovelSdk.getInstance().getThemeColor());
                    adContainer.addView(customView);
                    ad.a(customView);
                    if (!exposureReported) {
                        exposureReported = true;
                        AdEventTracker.trackAdEvent("章节简介页", "exposure",
                                "3-2", adId, "目录");
                    }
                    customView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap reaches the ad object before the first-click check, so later
                            // taps still reach it but are not tracked again.
                            ad.b(v);
                            if (!clickReported) {
                                clickReported = true;
                                AdEventTracker.trackAdEvent("章节简介页", "click",
                                        "3-2", adId, "目录");
                            }
                        }
                    });
                }
            }

            @Override
            public void onNext(Object o) {
                onAdLoaded((Vector) o);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Takes the first template view, renders it and places it straight into adContainer; unlike
     * the other two loaders, this one sends no tracking event.
     */
    private void loadGdtAd(final String appId, final String adId) {
        GdtTemplateAdLoader.getInstance()
                .getTemplateAd(appId, adId)
                .compose(ViewClicks.mainThread()).subscribe(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable throwable) {

            }

            public void onAdLoaded(Vector<NativeExpressADView> nativeExpressADViews) {
                if (dismissed) return;
                if (EmptyUtils.isNotEmpty(nativeExpressADViews)) {
                    NativeExpressADView adView = nativeExpressADViews.remove(0);
                    adView.render();
                    // For adId 1001, the tag becomes form_book_detail-1001-目录.
                    adView.setTag("form_book_detail-" + adId + "-目录");
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }

            @Override
            public void onNext(Object o) {
                onAdLoaded((Vector) o);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setWindowBottom() {
        // The width comes from the SDK's display metrics, for example 1080 on a screen 1080 pixels
        // wide, so the sheet spans the screen and sits at the bottom.
        DisplayMetrics dm = NovelSdk.getInstance().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = dm.widthPixels;
        window.setAttributes(wl);
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        TextView tvCount = findViewById(R.id.tv_count);
        CRecyclerView recyclerView = findViewById(R.id.recycler_view);
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(CatalogCell.FACTORY);
        recyclerView.setAdapter(
                adapter,
                new MeltezoLinearLayoutManager(getContext(), this.getClass().getName()));
        recyclerView.setMode(CRecyclerView.RefreshMode.DISABLED);
        adapter.setData(chapters);
        // For example, 120 chapters shows 共120章.
        tvCount.setText("共" + chapters.size() + "章");
        adapter.setOnItemClickListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CellAdapter adapter, View view, int position) {
                // Without a listener, a tap does nothing and the dialog stays open.
                if (chapterListener != null) {
                    // The entry is read by clicked position from the adapter's data, which setData
                    // filled from chapters.
                    CatalogBean catalogBean = (CatalogBean) adapter.getData().get(position);
                    chapterListener.onChapterSelected(catalogBean.getChapterId(), catalogBean.getChapterTitle());
                    dismiss();
                }
            }
        });
    }

    private void bindDismissListener() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the host window and marks the dialog closed, so any ad result still on
                // its way returns early.
                restoreBackground();
                dismissed = true;
            }
        });
    }

    private void dimBackground() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.4f; //透明度
        lp.dimAmount = 0.4f;
        activity.getWindow().setAttributes(lp);
    }

    private void restoreBackground() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f; //透明度
        lp.dimAmount = 1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        if (activity.isFinishing()) return;
        super.show();
        dimBackground();
        // dismissed is cleared only after a real show; on the first show, onCreate and its ad load
        // have already run inside super.show().
        dismissed = false;
    }

    public void setChapterListener(OnChapterSelectListener chapterListener) {
        this.chapterListener = chapterListener;
    }

    /**
     * Receives the chosen chapter's id and title, and is called before the dialog dismisses.
     */
    public interface OnChapterSelectListener {
        void onChapterSelected(long id, String title);
    }
}
