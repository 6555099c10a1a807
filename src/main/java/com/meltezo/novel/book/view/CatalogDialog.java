/*
 * Bottom sheet that lists a book's chapters and one native ad whose provider is picked from the ad
 * configuration. onCreate builds the list, installs the dismiss handler and starts one ad load.
 * Each provider path fills adContainer when its result arrives and reports exposure and click
 * through the shared adExposed and adClicked flags. The dismissed flag, cleared in show and set on
 * dismiss, makes late ad results do nothing. Picking a chapter passes its id and title to the
 * listener and closes the dialog, while show and dismiss dim and restore the activity window.
 */
package com.meltezo.novel.book.view;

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
import com.meltezo.commonutil.ObjectUtils;
import com.meltezo.commonutil.ResourceUtils;
import com.meltezo.commonutil.image.ImageLoader;
import com.meltezo.commonutil.rx.RxViewClick;
import com.meltezo.novel.book.item.CatalogItem;
import com.meltezo.novel.model.data.ad.baidu.loader.BaiduAdLoader;
import com.meltezo.novel.model.data.ad.gdt.loader.GdtAdLoader;
import com.meltezo.novel.model.data.ad.toutiao.loader.TouTiaoAdLoader;
import com.meltezo.novel.model.data.book.bean.CatalogBean;
import com.meltezo.novel.model.data.common.CommonRepository;
import com.meltezo.novel.model.data.common.bean.AdConfigBean;
import com.meltezo.novel.model.stat.AdStatistics;
import com.meltezo.widget.baseRecyclerView.CRecyclerView;
import com.meltezo.widget.baseRecyclerView.MeltezoLinearLayoutManager;
import com.meltezo.widget.baseRecyclerView.adapter.ListRecyclerAdapter;
import com.meltezo.widget.baseRecyclerView.adapter.base.RecyclerDataAdapter;
import com.douyue.novel.R;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CatalogDialog extends Dialog {
    private Activity activity;
    private List<CatalogBean> chapters;
    private FrameLayout adContainer;
    private OnChapterSelectListener listener;
    /**
     * adExposed and adClicked are reset in loadAd and limit each load to at most one exposure and
     * one click statistics event.
     */
    private boolean adExposed;
    private boolean adClicked;
    /**
     * True once the dialog has been dismissed; ad results that arrive after that return before
     * touching any view.
     */
    private boolean dismissed;

    public interface OnChapterSelectListener {
        void onChapterSelected(long chapterId, String chapterTitle);
    }

    /**
     * chapters must not be null, because initViews reads its size for the count label.
     */
    public CatalogDialog(@NonNull Activity activity, List<CatalogBean> chapters) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.chapters = chapters;
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        TextView tvCount = findViewById(R.id.tv_count);
        CRecyclerView recyclerView = findViewById(R.id.recycler_view);
        ListRecyclerAdapter adapter = new ListRecyclerAdapter<>(CatalogItem.FACTORY);
        recyclerView.setup(adapter, new MeltezoLinearLayoutManager(getContext(), getClass().getName()));
        recyclerView.setMode(CRecyclerView.Mode.DISABLED);
        adapter.setNewData(chapters);
        // For a list of 120 chapters the label reads 共120章.
        tvCount.setText("共" + chapters.size() + "章");
        adapter.setOnItemClickListener(new RecyclerDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerDataAdapter adapter, View mViewHolder, int position) {
                // Without a listener a tap does nothing and the dialog stays open; with one, the
                // chapter is read from the adapter data at the tapped position before the dialog
                // dismisses.
                if (listener != null) {
                    CatalogBean chapter = (CatalogBean) adapter.getData().get(position);
                    listener.onChapterSelected(chapter.getChapterId(), chapter.getChapterTitle());
                    dismiss();
                }
            }
        });
    }

    private void loadBaiduAd(final String appId, final String adId) {
        BaiduAdLoader.getInstance().load(appId, adId)
                .a(RxViewClick.ioToMain()).b(new a.a.f.a_2<Vector<e>>() {
                    @Override
                    public void b_(Vector<e> naPics) {
                        // The load can finish after the user has closed the dialog, so this check
                        // comes before any view work.
                        if (dismissed) return;
                        if (ObjectUtils.isNotEmpty(naPics)) {
                            // Only the first element is used, and removing it takes it out of the
                            // vector that was delivered.
                            final e ssPic = naPics.remove(0);
                            // Clearing first keeps at most one ad view in the container.
                            adContainer.removeAllViews();
                            View adView = LayoutInflater.from(activity).inflate(R.layout.view_book_detail_ad, adContainer, false);
                            ((ImageView) adView.findViewById(R.id.iv_ad_logo)).setImageResource(R.drawable.logo_bd);
                            ImageLoader.getInstance().load(ImageLoader.with(adView.findViewById(R.id.iv_ad_image),
                                    ssPic.c()).build());
                            ((TextView) adView.findViewById(R.id.tv_ad_title)).setText(ssPic.a());
                            ((TextView) adView.findViewById(R.id.tv_ad_desc)).setText(ssPic.b());
                            adContainer.addView(adView);
                            ssPic.a(adView);

                            // On this path exposure is counted as soon as the view is added, and
                            // the flag keeps it to one event per load.
                            if (!adExposed) {
                                adExposed = true;
                                AdStatistics.adEvent("章节简介页", "exposure", "3-2", adId, "目录");
                            }
                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ssPic.b(view);

                                    // Repeated taps still run the call above, but only the first
                                    // one sends a click event.
                                    if (!adClicked) {
                                        adClicked = true;
                                        AdStatistics.adEvent("章节简介页", "click", "3-2", adId, "目录");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void a(Throwable throwable) {
                    }

                    @Override
                    public void h_() {
                    }
                });
    }

    private void bindDismissListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This covers every close path, including the dismiss after a chapter tap; setting
                // dismissed stops pending ad results from adding views.
                restoreWindow();
                dismissed = true;
            }
        });
    }

    private void loadToutiaoAd(String appId, final String adId) {
        TouTiaoAdLoader.getInstance()
                .load(appId, adId).a(RxViewClick.ioToMain())
                .b(new a.a.f.a_2<List<TTFeedAd>>() {
                    @Override
                    public void b_(List<TTFeedAd> a) {
                        if (dismissed) return;
                        if (ObjectUtils.isNotEmpty(a)) {
                            TTFeedAd ad = a.remove(0);
                            adContainer.removeAllViews();
                            View adView = LayoutInflater.from(activity).inflate(R.layout.view_book_detail_ad, adContainer, false);
                            ((ImageView) adView.findViewById(R.id.iv_ad_logo)).setImageResource(R.drawable.logo_tt);
                            // Only the first image in the ad's image list is shown.
                            String url = ObjectUtils.isEmpty((Object) ad.getImageList()) ? "" : ad.getImageList().get(0).getImageUrl();
                            ImageLoader.getInstance().load(ImageLoader.with(adView.findViewById(R.id.iv_ad_image), url).build());
                            ((TextView) adView.findViewById(R.id.tv_ad_title)).setText(ad.getTitle());
                            ((TextView) adView.findViewById(R.id.tv_ad_desc)).setText(ad.getDescription());
                            final TextView tvBtn = adView.findViewById(R.id.tv_ad_btn);
                            // The button label follows the ad's interaction type, and any type
                            // other than 2, 3, 4 or 5 keeps whatever text the layout gives.
                            switch (ad.getInteractionType()) {
                                case 4:
                                    tvBtn.setText("立即下载");
                                    break;
                                case 2:
                                case 3:
                                    tvBtn.setText("查看详情");
                                    break;
                                case 5:
                                    tvBtn.setText("拨打电话");
                                    break;
                            }
                            adContainer.addView(adView);
                            List<View> adViews = new ArrayList<>();
                            List<View> picViews = new ArrayList<>();
                            adViews.add(adView);
                            picViews.add(adView);
                            // The whole ad view is passed as the root and as the only entry in
                            // both view lists.
                            ad.registerViewForInteraction((ViewGroup) adView, adViews, picViews, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                    // onAdClicked and onAdCreativeClick share adClicked, so a tap
                                    // reported through either of them sends only one click event.
                                    if (!adClicked) {
                                        adClicked = true;
                                        AdStatistics.adEvent("章节简介页", "click", "3-18", adId, "目录");
                                    }
                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                    if (!adClicked) {
                                        adClicked = true;
                                        AdStatistics.adEvent("章节简介页", "click", "3-18", adId, "目录");
                                    }
                                }

                                @Override
                                public void onAdShow(TTNativeAd ttNativeAd) {
                                    // On this path exposure is counted when the listener's
                                    // onAdShow fires, not when the view is added.
                                    if (!adExposed) {
                                        adExposed = true;
                                        AdStatistics.adEvent("章节简介页", "exposure", "3-18", adId, "目录");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void a(Throwable throwable) {
                    }

                    @Override
                    public void h_() {
                    }
                });
    }

    private void setWindowSize() {
        DisplayMetrics dm = ResourceUtils.getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Spans the full screen width in pixels, for example 1080 on a display 1080 pixels wide,
        // and sits at the bottom.
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
    }

    private void loadGdtAd(String appId, final String adId) {
        GdtAdLoader.getInstance()
                .load(appId, adId).a(RxViewClick.ioToMain())
                .b(new a.a.f.a_2<Vector<NativeExpressADView>>() {
                    @Override
                    public void b_(Vector<NativeExpressADView> a) {
                        if (dismissed) return;
                        if (ObjectUtils.isNotEmpty(a)) {
                            NativeExpressADView ad = a.remove(0);
                            // This path adds the provider's view directly, without the shared ad
                            // layout and without statistics events.
                            ad.render();
                            // For ad id 123 the tag becomes form_book_detail-123-目录.
                            ad.setTag("form_book_detail-" + adId + "-目录");
                            adContainer.removeAllViews();
                            adContainer.addView(ad);
                        }
                    }

                    @Override
                    public void a(Throwable throwable) {
                    }

                    @Override
                    public void h_() {
                    }
                });
    }

    private void dimWindow() {
        // Lowers alpha and dimAmount of the activity's window, not the dialog's; restoreWindow
        // sets both back to 1.0.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        params.dimAmount = 0.4f;
        activity.getWindow().setAttributes(params);
    }

    private void restoreWindow() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 1.0f;
        activity.getWindow().setAttributes(params);
    }

    private void loadAd() {
        // The flags are reset before a loader starts, so the new load reports its own exposure and
        // click.
        adExposed = false;
        adClicked = false;
        // Reads the config for the current ad position. An empty config shows no ad, and a type
        // other than the three cases below starts no load.
        AdConfigBean adConfig = CommonRepository.getInstance().getAdConfig(CommonRepository.getInstance().getAdPosition());
        if (ObjectUtils.isEmpty(adConfig)) {
            return;
        }

        // 1: GDT, 2: Baidu, 18: Toutiao
        switch (adConfig.getType()) {
            case 1:
                loadGdtAd(adConfig.getAppId(), adConfig.getAdId());
                break;

            case 2:
                loadBaiduAd(adConfig.getAppId(), adConfig.getAdId());
                break;

            case 18:
                loadToutiaoAd(adConfig.getAppId(), adConfig.getAdId());
                break;
        }
    }

    public void setChapterSelectListener(OnChapterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android throws if a
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_catalog);
        setWindowSize();
        // initViews has to run before loadAd because it assigns adContainer, which the ad handlers
        // write into.
        initViews();
        bindDismissListener();
        loadAd();
    }

    @Override
    public void show() {
        // Skipping show on a finishing activity avoids adding a window to an activity that is
        // going away.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        dimWindow();
        // onCreate, and with it loadAd, runs inside super.show only on the first show. A later
        // show after dismiss loads no new ad and leaves the flags as they were.
        dismissed = false;
    }
}
