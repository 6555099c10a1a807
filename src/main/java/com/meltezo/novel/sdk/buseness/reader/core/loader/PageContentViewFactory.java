/*
 * Turns reader items into Android page views: text pages, ad pages, blank pages for chapter
 * progress markers, or null when nothing can be built. createPageView picks a builder by item
 * type, and each builder fills a shared page shell (battery, time, activity image, book and
 * chapter headers) before adding its own content. Ad pages get an ad object from AdRouter and bind
 * it through a type-specific builder, which reports exposure and click once per item through
 * AdEventTracker and UmengEvent. Text size, line spacing and night mode are copied into fields, so
 * a change only shows on pages built after refreshSettings or setNightMode. recycleView detaches a
 * page and uses the string tag set at build time to decide whether an embedded NativeExpressADView
 * must be destroyed.
 */
package com.meltezo.novel.sdk.buseness.reader.core.loader;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.meltezo.novel.sdk.R;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.encourage.activity.EncourageVideoActivity;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.buseness.reader.core.model.AdItem;
import com.meltezo.novel.sdk.buseness.reader.core.model.ChapterProgress;
import com.meltezo.novel.sdk.buseness.reader.core.model.ReaderItem;
import com.meltezo.novel.sdk.buseness.reader.core.model.TextItem;
import com.meltezo.novel.sdk.buseness.reader.core.prefs.ReaderPrefs;
import com.meltezo.novel.sdk.buseness.reader.core.util.BatteryTime;
import com.meltezo.novel.sdk.buseness.reader.timing.AvoidAdManager;
import com.meltezo.novel.sdk.model_layer.data.ad.AdRouter;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.SensorsEvent;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.ResUtils;
import com.meltezo.novel.sdk.utils.ScreenUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器内容view工厂
 */
public class PageContentViewFactory {

    /**
     * Picks the text colour in buildTextPage. The constructor reads it from ReaderPrefs, and after
     * that only setNightMode changes it, because refreshSettings does not touch it.
     */
    private boolean nightMode;
    /**
     * Text size in sp, passed to setTextSize with COMPLEX_UNIT_SP so it scales with the user's
     * font scale.
     */
    private int textSize;
    /**
     * Extra line spacing passed as the add argument of setLineSpacing, with a multiplier of 1.0.
     */
    private int lineSpacing;
    /**
     * Appended to ad view tags and passed to every AdEventTracker call. setSourceTag turns null
     * into "", so string concatenation never writes "null".
     */
    private String sourceTag = "";


    /**
     * Takes a one-time copy of the reader preferences. Preferences changed later have no effect
     * until refreshSettings or setNightMode is called.
     */
    public PageContentViewFactory() {
        this.nightMode = ReaderPrefs.getInstance().isNightMode();
        this.textSize = ReaderPrefs.getInstance().getTextSizeSp();
        this.lineSpacing = ReaderPrefs.getInstance().getLineSpacingDp();
    }

    /**
     * Returning null means a ChapterProgress item with index -1 yields no view, so callers of
     * createPageView must handle null.
     */
    private View createEmptyView() {
        return null;
    }

    /**
     * Inflates the full-screen shell used for showType 2 ads. Its only built-in control is the
     * continue button, and the ad itself goes into R.id.container.
     */
    private ViewGroup createBigAdRoot(Context context) {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_page_big_ad_root, null, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvContinue = rootView.findViewById(R.id.tv_continue);
        // Tapping continue posts the next-page event on the EventBus with a null payload, leaving
        // the page turn to whoever subscribes to that event name.
        ViewClicks.clicks(tvContinue).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                EventBus.getInstance().post(new Event("common/reader/reader_next_page", null));
            }
        });
        return rootView;
    }

    /**
     * Inflates the shared page shell used by text pages and normal ad pages. Battery and time are
     * read once here, so each page shows the values from when it was built.
     */
    private ViewGroup createPageRoot(Context context) {
        ViewGroup pageRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_page_root, null, false);
        pageRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar batteryProgress = pageRoot.findViewById(R.id.battery_progress);
        batteryProgress.setProgress(BatteryTime.getInstance().getBatteryLevel());
        TextView time = pageRoot.findViewById(R.id.tv_time);
        time.setText(BatteryTime.getInstance().getCurrentTime());

        ImageView ivActivity = pageRoot.findViewById(R.id.iv_activity);
        // The activity image is shown only while the configured image URL is non-empty. Otherwise
        // it is set to GONE, so it takes no layout space.
        if(StringUtils.isNotEmpty(AdConfigManager.getInstance().getActivityImgUrl())) {
            ivActivity.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(ImageLoader.request(ivActivity, AdConfigManager.getInstance().getActivityImgUrl()).build());
            ivActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the link URL at click time rather than at build time, so the latest
                    // configured link is opened. The third argument is empty.
                    SimpleLandingActivity.start(ContextHolder.getContext(),AdConfigManager.getInstance().getActivityLinkUrl(),"");
                }
            });
        } else {
            ivActivity.setVisibility(View.GONE);
        }
        return pageRoot;
    }

    /**
     * A plain full-size View with no content, used as the page for ChapterProgress items whose
     * index is not -1.
     */
    private View createBlankView(Context context) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Dispatches by runtime type. Null or empty items and unknown ReaderItem subclasses return
     * null, and an ad page can also be null when its ad cannot be bound.
     */
    public View createPageView(Context context, ReaderItem readerItem) {
        if (EmptyUtils.isEmpty(readerItem)) {
            return null;
        }
        if (readerItem instanceof TextItem) {
            return buildTextPage(context, (TextItem) readerItem);
        } else if (readerItem instanceof AdItem) {
            return buildAdPage(context, (AdItem) readerItem);
        } else if (readerItem instanceof ChapterProgress) {
            ChapterProgress item = (ChapterProgress) readerItem;
            // For example, index 3 gives a blank view, while index -1 goes through createEmptyView
            // and returns null.
            return item.getIndex() != -1 ? createBlankView(context) : createEmptyView();
        }
        return null;
    }

    /**
     * Reloads only text size and line spacing. Night mode is set separately through setNightMode.
     */
    public void refreshSettings() {
        this.textSize = ReaderPrefs.getInstance().getTextSizeSp();
        this.lineSpacing = ReaderPrefs.getInstance().getLineSpacingDp();
    }

    /**
     * Builds a text page: shell headers, one TextView with the item's text, and optionally a
     * chapter-end ad below it through wrapTextWithAd.
     */
    private View buildTextPage(Context context, TextItem item) {
        ViewGroup rootView = createPageRoot(context);
        RelativeLayout container = rootView.findViewById(R.id.container);

        TextView tvBookName = rootView.findViewById(R.id.tv_book_name);
        tvBookName.setText(item.bookName);

        TextView tvChapterName = rootView.findViewById(R.id.tv_chapter_name);
        tvChapterName.setText(item.chapterName);

        TextView tvBookProgress = rootView.findViewById(R.id.tv_book_progress);
        tvBookProgress.setText(item.progressText);

        // Styled from the field snapshot. In night mode the colour is gray_6_8e8e8e, otherwise
        // gray_7_323232.
        TextView textView = new TextView(context);
        textView.setTextColor(ResUtils.getColor(nightMode ? R.color.gray_6_8e8e8e : R.color.gray_7_323232));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setLineSpacing(lineSpacing, 1.0f);
        // Turns off font padding so the first line starts right at the top margin, with no extra
        // ascent space.
        textView.setIncludeFontPadding(false);
        textView.setText(item.text);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A startPos of 0 adds a 20 dp top margin to the text, about 55 px at density 2.75.
        if (item.startPos == 0) {
            params.topMargin = ScreenUtils.dpToPx(20.0F);
        }
        textView.setLayoutParams(params);
        // A tag on the text view itself, separate from the root tag, so code can find the text
        // inside the page.
        textView.setTag("tag_text");
        // Clears anything the inflated layout placed in the container, so the page holds only the
        // text or the text-plus-ad wrapper.
        container.removeAllViews();

        // Ads are woven into a text page only when the item is flagged hasRoomForEndAd and no ad-free
        // period is active.
        if (item.hasRoomForEndAd && !AvoidAdManager.getInstance().isAvoidingAd()) {
            // 插入广告
            container.addView(wrapTextWithAd(context, textView, item));
        } else {
            container.addView(textView);
        }

        // The root tag is what recycleView switches on. For text pages it does nothing beyond
        // detaching the page.
        rootView.setTag("root_tag_txt");
        return rootView;
    }

    /**
     * Builds an ad page. The ad object is fetched first, then either the full-screen shell
     * (showType 2) or the normal page shell is filled, depending on the item's showType.
     */
    private View buildAdPage(final Context context, AdItem item) {
        // The router result may be null or of an unexpected class. Each case below checks it with
        // instanceof before casting, and a mismatch leaves view null.
        Object adObj = AdRouter.getInstance().getAd(item.getType(), item.getAppId(),item.getAdId());

        // showType 2 handles only type 1. Any other type leaves view null, so no page is built.
        if(item.getShowType() == 2) {
            View view = null;
            String tag = "";

            ViewGroup rootView = createBigAdRoot(context);
            RelativeLayout container = rootView.findViewById(R.id.container);

            switch (item.getType()) {
                case 1:
                    tag = "root_tag_ad_gdt";
                    if (adObj instanceof NativeExpressADView) {
                        view = bindGdtView(item, (NativeExpressADView) adObj);
                    }
                    break;
                default:
                    break;
            }
            // If no ad view was produced, the whole page is dropped rather than showing an empty
            // shell.
            if (view == null) {
                return null;
            }
            container.addView(view);
            rootView.setTag(tag);
            return rootView;
        }

        ViewGroup rootView = createPageRoot(context);
        RelativeLayout container = rootView.findViewById(R.id.container);

        TextView tvBookName = rootView.findViewById(R.id.tv_book_name);
        tvBookName.setText(item.bookName);

        TextView tvChapterName = rootView.findViewById(R.id.tv_chapter_name);
        tvChapterName.setText(item.chapterName);

        TextView tvBookProgress = rootView.findViewById(R.id.tv_book_progress);
        tvBookProgress.setText(item.progressText);

        // Clears the container padding so the ad view can use the container's full area.
        container.setPadding(0, 0, 0, 0);

        View view = null;
        String tag = "";
        switch (item.getType()) {
            case 18:
                tag = "root_tag_ad_tt";
                if (adObj instanceof TTFeedAd) {
                    // Middle style 0 uses the centred, wrap-content layout of buildTtPage. Any
                    // other value uses buildTtNewPage's fixed-height layout.
                    if (AdConfigManager.getInstance().getMiddleStyle() == 0) {
                        view = buildTtPage(context, item, (TTFeedAd) adObj, container);
                    } else {
                        view = buildTtNewPage(context, item, (TTFeedAd) adObj, container);
                    }
                }
                break;
            case 1:
                tag = "root_tag_ad_gdt";
                if (adObj instanceof NativeExpressADView) {
                    view = bindGdtView(item, (NativeExpressADView) adObj);
                }
                break;
            case 2:
                tag = "root_tag_ad_bd";
                // Type 2 accepts only com.baidu.a.a.e instances and hands them to buildBaiduPage.
                if (adObj instanceof com.baidu.a.a.e) {
                    view = buildBaiduPage(context, item, (com.baidu.a.a.e) adObj, container);
                }
                break;
            default:
                break;
        }
        // Every builder may return null: an empty image list, a type mismatch or an unknown type
        // all end here and discard the page.
        if (view == null) {
            return null;
        }
        container.addView(view);
        rootView.setTag(tag);

        // The bottom incentive image needs all four conditions: app type 0, no ad-free period
        // running, at least one video watch left, and a non-empty bottom image URL.
        if (NovelSdk.getInstance().getAppType() == 0 && !AvoidAdManager.getInstance().isAvoidingAd()
                && AvoidAdManager.getInstance().getWatchVideoRemainTimes() > 0 && StringUtils.isNotEmpty(AdConfigManager.getInstance().getBottomImageUrl())) {
            ImageView ivLink = new ImageView(context);
            ivLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EncourageVideoActivity.start(ContextHolder.getContext(), 1);
                    UmengEvent.create("incentivebutton_click").send();
                }
            });
            // Fixed size of 343×74 dp, for example 1029×222 px at density 3.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(343.0F), ScreenUtils.dpToPx(74.0F));
            // Placed below the ad view by its id. bindGdtView gives the GDT view R.id.rl_ad_root
            // when it has no id, so the rule has an id to anchor to.
            layoutParams.addRule(RelativeLayout.BELOW, view.getId());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ivLink.setLayoutParams(layoutParams);
            ImageLoader.getInstance().load(ImageLoader.request(ivLink, AdConfigManager.getInstance().getBottomImageUrl()).build());
            // These exposure events are sent when the image is added during the build, not when
            // the page actually becomes visible.
            SensorsEvent.create("AppClick").put("page_name", "激励视频阅读页").put("type", "2").put("client_time", System.currentTimeMillis()).send();
            UmengEvent.create("incentivebutton_exposure").put("type", "2").send();
            container.addView(ivLink);
        }

        return rootView;
    }

    /**
     * Prepares a NativeExpressADView for a page container. It renders the ad, centres it at full
     * width, makes sure it has an id, and tags it with where it was placed.
     */
    private View bindGdtView(AdItem item, NativeExpressADView nativeExpressADView) {
        if (EmptyUtils.isEmpty(nativeExpressADView)) {
            return null;
        }
        // render is called before the view is attached to any parent, so it happens once per bind.
        nativeExpressADView.render();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        nativeExpressADView.setLayoutParams(lp);
        // The id is set only when the view has none, so an id already on the view is kept.
        if (nativeExpressADView.getId() == View.NO_ID) {
            nativeExpressADView.setId(R.id.rl_ad_root);
        }
        // For example, a chapter-end item with showType 2, id 7, bookId 42 and sourceTag "shelf"
        // gives "from_reader_chapter_end_alone_big-7-42-shelf". A non-chapter-end item gives
        // "from_reader_page-7-42-shelf".
        nativeExpressADView.setTag(
                (item.isChapterEnd() ?
                        (item.getShowType() == 2 ? "from_reader_chapter_end_alone_big-" : "from_reader_chapter_end_alone_normal-") :
                        "from_reader_page-")
                        +item.id +"-"+ item.bookId+"-"+sourceTag);

        return nativeExpressADView;
    }

    /**
     * Stacks the text and a chapter-end ad in a vertical LinearLayout. Without a usable ad it
     * returns the bare textView, so the caller can add the result either way.
     */
    private View wrapTextWithAd(final Context context, final TextView textView, final TextItem item) {
        final AdBean readerChapterEndAd = AdConfigManager.getInstance().pickAvailableAd(AdConfigManager.getInstance().getChapterEndAds());
        // No ad is available from the chapter-end list: a failure event with adtype 2 is sent and
        // the page shows text only.
        if (EmptyUtils.isEmpty(readerChapterEndAd)) {
            UmengEvent.create("content_adexposure_fail").put("adtype", "2").send();
            return textView;
        }
        Object adObj = AdRouter.getInstance().getAd(readerChapterEndAd.getType(), readerChapterEndAd.getAppId(),
                readerChapterEndAd.getAdId());
        // An ad was picked but the router has no object for it. The method falls back to text
        // only, without sending the failure event.
        if (EmptyUtils.isEmpty(adObj)) {
            return textView;
        }

        // The wrapper fills the container. Children are added in order: text, then ad, then the
        // optional video offer.
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.MarginLayoutParams textLp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // Set to 20 in raw pixels, not converted from dp, to keep a gap between the text and the
        // ad. The change is made before the switch, so the default branch also returns the text
        // with this margin.
        textLp.bottomMargin = 20;
        textView.setLayoutParams(textLp);
        // Dispatches on the configured ad type. The cast in each case assumes the router returned
        // the matching class for that type.
        switch (readerChapterEndAd.getType()) {
            case 1:
                ll.addView(textView);
                NativeExpressADView gdtView = (NativeExpressADView) adObj;
                gdtView.render();
                // Chapter-end GDT views use the prefix "from_reader_chapter_end-" plus item id,
                // book id and source tag, e.g. "from_reader_chapter_end-7-42-shelf".
                gdtView.setTag("from_reader_chapter_end-" + item.id +"-"+ item.bookId+"-"+sourceTag);
                ll.addView(gdtView);
                // The video offer is added only when the text item says it has room, and
                // addVideoAvoidAd applies its own gating as well.
                if (item.hasRoomForVideoOffer) {
                    addVideoAvoidAd(context, ll);
                }
                return ll;
            case 18:
                ll.addView(textView);
                View ttView = null;
                TTFeedAd ad = (TTFeedAd) adObj;

                // Image mode 3 inflates the big-image layout, mode 4 the three-slot layout, and
                // any other mode the one-image layout. Each loads images from getImageList.
                switch (ad.getImageMode()) {
                    case 3:
                        ttView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_big_img, ll, false);
                        if (!EmptyUtils.isEmpty(ad.getImageList())) {
                            ImageLoader.getInstance().load(ImageLoader.request(ttView.findViewById(R.id.iv_ad_image), ad.getImageList().get(0).getImageUrl()).build());
                        }
                        break;

                    case 4:
                        ttView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_multi_img, ll, false);
                        // Each slot is filled only if the list reaches that index. With 2 images,
                        // slots one and two load and slot three stays empty.
                        if (ad.getImageList().size() > 0 && ad.getImageList().get(0) != null) {
                            ImageLoader.getInstance().load(ImageLoader.request(ttView.findViewById(R.id.iv_image_one), ad.getImageList().get(0).getImageUrl()).build());
                        }
                        if (ad.getImageList().size() > 1 && ad.getImageList().get(1) != null) {
                            ImageLoader.getInstance().load(ImageLoader.request(ttView.findViewById(R.id.iv_image_two), ad.getImageList().get(1).getImageUrl()).build());
                        }
                        if (ad.getImageList().size() > 2 && ad.getImageList().get(2) != null) {
                            ImageLoader.getInstance().load(ImageLoader.request(ttView.findViewById(R.id.iv_image_three), ad.getImageList().get(2).getImageUrl()).build());
                        }
                        break;

                    default:
                        ttView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_one_img, ll, false);
                        if (!EmptyUtils.isEmpty(ad.getImageList())) {
                            ImageLoader.getInstance().load(ImageLoader.request(ttView.findViewById(R.id.iv_ad_image), ad.getImageList().get(0).getImageUrl()).build());
                        }
                        break;
                }

                // The button may be missing from the inflated layout, hence the null checks. When
                // present, it uses the SDK theme colour in both normal and pressed states.
                RadiusTextView btn = ttView.findViewById(R.id.tv_ad_btn);
                if (btn != null) {
                    btn.getDelegate().setBackgroundColor(NovelSdk.getInstance().getThemeColor());
                    btn.getDelegate().setBackgroundPressedColor(NovelSdk.getInstance().getThemeColor());
                }

                // Interaction types 2 and 3 show "查看详情", 4 shows "立即下载" and 5 shows "拨打电话". Any
                // other type keeps the layout's default text.
                switch (ad.getInteractionType()) {
                    case 3:
                        if (btn != null) {
                            btn.setText("查看详情");
                        }
                        break;

                    case 4:
                        if (btn != null) {
                            btn.setText("立即下载");
                        }
                        break;

                    case 5:
                        if (btn != null) {
                            btn.setText("拨打电话");
                        }
                        break;

                    case 2:
                        if (btn != null) {
                            btn.setText("查看详情");
                        }
                        break;

                    default:

                        break;
                }
                ImageView ivLogo = ttView.findViewById(R.id.iv_ad_logo);
                ivLogo.setImageResource(R.drawable.logo_tt);

                TextView tvTitle = ttView.findViewById(R.id.tv_ad_title);
                tvTitle.setText(ad.getTitle());

                TextView tvDesc = ttView.findViewById(R.id.tv_ad_desc);
                // The description view is looked up and set only when it exists in the chosen
                // layout.
                if (EmptyUtils.isNotEmpty(tvDesc)) {
                    tvDesc.setText(ad.getDescription());
                }
                ll.addView(ttView);
                List<View> clickViews = new ArrayList<>();
                List<View> creativeViews = new ArrayList<>();
                // The whole ad block is registered both as the click area and as the creative
                // area.
                clickViews.add(ttView);
                creativeViews.add(ttView);
                ad.registerViewForInteraction((ViewGroup) ttView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                        // Both click callbacks share one reported flag, so only the first click of
                        // either kind on this text item is tracked.
                        if (!item.isClickReported()) {
                            AdEventTracker.trackReadAd("click", "2-18", item.bookId + "", item.id + "", sourceTag);
                            item.markClickReported();
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                        if (!item.isClickReported()) {
                            AdEventTracker.trackReadAd("click", "2-18", item.bookId + "", item.id + "", sourceTag);
                            item.markClickReported();
                        }
                    }

                    @Override
                    public void onAdShow(com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                        // Exposure is tracked once per item, and only when the TTFeedAd reports it
                        // shown. The success event uses adtype "2-2".
                        if (!item.isExposureReported()) {
                            AdEventTracker.trackReadAd("exposure", "2-18", item.bookId + "", item.id + "", sourceTag);
                            item.markExposureReported();
                            UmengEvent.create("content_adexposure_success").put("adtype", "2-2").send();
                        }
                    }
                });

                if (item.hasRoomForVideoOffer) {
                    addVideoAvoidAd(context, ll);
                }

                return ll;
            case 2:
                ll.addView(textView);
                View bdView;
                com.baidu.a.a.e bdAd = (com.baidu.a.a.e) adObj;
                // More than one entry in d() picks the three-slot layout; otherwise the one-image
                // layout is loaded from c(). Entries are cast to String for ImageLoader.
                if (EmptyUtils.sizeOf(bdAd.d()) > 1) {
                    bdView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_multi_img, ll, false);
                    if (bdAd.d().get(0) != null) {
                        ImageLoader.getInstance().load(ImageLoader.request(bdView.findViewById(R.id.iv_image_one), (String) bdAd.d().get(0)).build());
                    }
                    if (bdAd.d().get(1) != null) {
                        ImageLoader.getInstance().load(ImageLoader.request(bdView.findViewById(R.id.iv_image_two), (String) bdAd.d().get(1)).build());
                    }
                    // The third slot needs a size check, because a list of exactly 2 passes the
                    // outer check. For example, 2 entries fill slots one and two only.
                    if (bdAd.d().size() > 2 && bdAd.d().get(2) != null) {
                        ImageLoader.getInstance().load(ImageLoader.request(bdView.findViewById(R.id.iv_image_three), (String) bdAd.d().get(2)).build());
                    }
                } else {
                    bdView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_one_img, ll, false);
                    ImageLoader.getInstance().load(ImageLoader.request(bdView.findViewById(R.id.iv_ad_image), bdAd.c()).build());
                }
                RadiusTextView bd_btn = bdView.findViewById(R.id.tv_ad_btn);
                if (bd_btn != null) {
                    bd_btn.getDelegate().setBackgroundColor(NovelSdk.getInstance().getThemeColor());
                    bd_btn.getDelegate().setBackgroundPressedColor(NovelSdk.getInstance().getThemeColor());
                }
                ImageView ivBdAdLogo = bdView.findViewById(R.id.iv_ad_logo);
                ivBdAdLogo.setImageResource(R.drawable.logo_bd);

                TextView tvBdAdTitle = bdView.findViewById(R.id.tv_ad_title);
                tvBdAdTitle.setText(bdAd.a());

                TextView tvBdAdDesc = bdView.findViewById(R.id.tv_ad_desc);
                tvBdAdDesc.setText(bdAd.b());

                ll.addView(bdView);
                bdAd.a(bdView);

                // For type 2 the exposure is reported during the build, not from a show callback.
                // It is still guarded by the item's exposure flag.
                if (!item.isExposureReported()) {
                    AdEventTracker.trackReadAd("exposure", "2-2", item.bookId + "", item.id + "", sourceTag);
                    item.markExposureReported();
                    UmengEvent.create("content_adexposure_success").put("adtype", "3-2").send();
                }
                // The click listener passes the clicked view to bdAd.b before tracking the first
                // click for this item.
                bdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bdAd.b(v);
                        if (!item.isClickReported()) {
                            AdEventTracker.trackReadAd("click", "2-2", item.bookId + "", item.id + "", sourceTag);
                            item.markClickReported();
                        }
                    }
                });

                if (item.hasRoomForVideoOffer) {
                    addVideoAvoidAd(context, ll);
                }
                return ll;
            // Unknown ad types return only the text view. The LinearLayout built above is dropped.
            default:
                return textView;
        }
    }

    /**
     * Appends the "watch video for ad-free time" offer to the wrapper. It does nothing unless the
     * app type is 0, no ad-free period is running, and at least one watch remains.
     */
    private void addVideoAvoidAd(final Context context, LinearLayout ll) {
        if (NovelSdk.getInstance().getAppType() != 0) {
            return;
        }

        if (AvoidAdManager.getInstance().isAvoidingAd() || AvoidAdManager.getInstance().getWatchVideoRemainTimes() <= 0) {
            return;
        }
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_reader_video_avoid_ad, ll, false);
        // The minutes come from AvoidAdManager at build time. For example, 30 gives
        // "看视频，享30分钟免广告特权".
        textView.setText("看视频，享" + AvoidAdManager.getInstance().getWatchVideoMinute() + "分钟免广告特权");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context captured from the page builder to start the video screen, with
                // argument 1.
                EncourageVideoActivity.start(context, 1);
                UmengEvent.create("incentivebutton_click").send();
            }
        });
        // The exposure events carry type "1", which separates this inline offer from the bottom
        // image in buildAdPage (type "2"). They are sent when the offer is added.
        SensorsEvent.create("AppClick").put("page_name", "激励视频阅读页").put("type", "1").put("client_time", System.currentTimeMillis()).send();
        UmengEvent.create("incentivebutton_exposure").put("type", "1").send();
        ll.addView(textView);
    }

    /**
     * Builds the centred, wrap-content TTFeedAd page for middle style 0. It returns null when the
     * ad has no images, which also drops the whole page in buildAdPage.
     */
    private View buildTtPage(final Context context, final AdItem item, final TTFeedAd ttFeedAd, ViewGroup container) {

        if (EmptyUtils.isEmpty(ttFeedAd.getImageList())) {
            return null;
        }

        View ttView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_page_tt, container, false);
        ImageView ivTtAdLogo = ttView.findViewById(R.id.iv_ad_logo);
        ivTtAdLogo.setImageResource(R.drawable.logo_tt);

        ImageView ivTtIcon = ttView.findViewById(R.id.iv_ad_icon);
        // The icon loads as a circle. When getIcon is empty, an empty URL is passed to
        // ImageLoader.
        ImageLoader.getInstance().load(ImageLoader.request(ivTtIcon, EmptyUtils.isNotEmpty(ttFeedAd.getIcon()) ? ttFeedAd.getIcon().getImageUrl() : "").circle().build());

        ImageView ivTtAdImage = ttView.findViewById(R.id.iv_ad_image);
        // Only the first image is used. The empty-list check at the top guarantees index 0 exists.
        ImageLoader.getInstance().load(ImageLoader.request(ivTtAdImage, ttFeedAd.getImageList().get(0).getImageUrl()).build());

        TextView tvTtAdTitle = ttView.findViewById(R.id.tv_ad_title);
        tvTtAdTitle.setText(ttFeedAd.getTitle());

        TextView tvTtAdDesc = ttView.findViewById(R.id.tv_ad_desc);
        tvTtAdDesc.setText(ttFeedAd.getDescription());

        // Centred in the RelativeLayout container with full width and content height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ttView.setLayoutParams(lp);

        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // The whole inflated view serves as both the click area and the creative area.
        clickViews.add(ttView);
        creativeViews.add(ttView);

        ttFeedAd.registerViewForInteraction((ViewGroup) ttView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                if (!item.isClickReported()) {
                    AdEventTracker.trackReadAd("click", "2-18", item.bookId + "", item.id + "", sourceTag);
                    item.markClickReported();
                }
            }

            @Override
            public void onAdCreativeClick(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                if (!item.isClickReported()) {
                    AdEventTracker.trackReadAd("click", "2-18", item.bookId + "", item.id + "", sourceTag);
                    item.markClickReported();
                }
            }

            @Override
            public void onAdShow(com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                if (!item.isExposureReported()) {
                    AdEventTracker.trackReadAd("exposure", "2-18", item.bookId + "", item.id + "", sourceTag);
                    item.markExposureReported();
                    // The success event's adtype is "2-3" for chapter-end items and "2-1" for
                    // others. It is sent together with the first exposure track.
                    UmengEvent.create("content_adexposure_success").put("adtype", item.isChapterEnd() ? "2-3" : "2-1").send();
                }
            }
        });

        return ttView;
    }

    /**
     * Builds the fixed-height TTFeedAd page used when middle style is not 0. Unlike buildTtPage,
     * only the icon, image, title, description and button react to clicks.
     */
    private View buildTtNewPage(final Context context, final AdItem item, final TTFeedAd ttFeedAd, ViewGroup container) {

        if (EmptyUtils.isEmpty(ttFeedAd.getImageList())) {
            return null;
        }

        View ttView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_page_tt_new, container, false);
        ImageView ivTtAdLogo = ttView.findViewById(R.id.iv_ad_logo);
        ivTtAdLogo.setImageResource(R.drawable.logo_tt);

        ImageView ivTtAdIcon = ttView.findViewById(R.id.iv_ad_icon);
        // The icon is loaded with 12 rounded corners instead of the circle used in buildTtPage.
        ImageLoader.getInstance().load(ImageLoader.request(ivTtAdIcon, EmptyUtils.isNotEmpty(ttFeedAd.getIcon()) ? ttFeedAd.getIcon().getImageUrl() : "").radius(12).build());

        ImageView ivTtAdImage = ttView.findViewById(R.id.iv_ad_image);
        ImageLoader.getInstance().load(ImageLoader.request(ivTtAdImage, ttFeedAd.getImageList().get(0).getImageUrl()).build());

        TextView tvTtTitle = ttView.findViewById(R.id.tv_ad_title);
        tvTtTitle.setText(ttFeedAd.getTitle());

        TextView tvTtDesc = ttView.findViewById(R.id.tv_ad_desc);
        tvTtDesc.setText(ttFeedAd.getDescription());

        // Height is the screen height minus 174 dp. For example, a 2340 px screen at density 2.75
        // leaves about 2340 − 479 = 1861 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(174.0F));
        ttView.setLayoutParams(lp);

        RadiusTextView btn = ttView.findViewById(R.id.tv_ad_btn);
        // Types 4 and 5 get their own labels. Every other interaction type, including 2 and 3,
        // shows "查看详情".
        switch (ttFeedAd.getInteractionType()) {
            case 4:
                btn.setText("立即下载");
                break;

            case 5:
                btn.setText("拨打电话");
                break;

            default:
                btn.setText("查看详情");
                break;
        }

        // The same five views are registered as click views and as creative views, so taps on the
        // rest of the layout are not passed to the ad.
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        clickViews.add(ttView.findViewById(R.id.iv_ad_icon));
        clickViews.add(ttView.findViewById(R.id.iv_ad_image));
        clickViews.add(ttView.findViewById(R.id.tv_ad_title));
        clickViews.add(ttView.findViewById(R.id.tv_ad_desc));
        clickViews.add(btn);

        creativeViews.add(ttView.findViewById(R.id.iv_ad_icon));
        creativeViews.add(ttView.findViewById(R.id.iv_ad_image));
        creativeViews.add(ttView.findViewById(R.id.tv_ad_title));
        creativeViews.add(ttView.findViewById(R.id.tv_ad_desc));
        creativeViews.add(btn);

        ttFeedAd.registerViewForInteraction((ViewGroup) ttView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                if (!item.isClickReported()) {
                    AdEventTracker.trackReadAd("click", "2-18", item.bookId + "", item.id + "", sourceTag);
                    item.markClickReported();
                }
            }

            @Override
            public void onAdCreativeClick(View view, com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                if (!item.isClickReported()) {
                    AdEventTracker.trackReadAd("click", "2-18", item.bookId + "", item.id + "", sourceTag);
                    item.markClickReported();
                }
            }

            @Override
            public void onAdShow(com.bytedance.sdk.openadsdk.TTNativeAd ad) {
                if (!item.isExposureReported()) {
                    AdEventTracker.trackReadAd("exposure", "2-18", item.bookId + "", item.id + "", sourceTag);
                    item.markExposureReported();
                    UmengEvent.create("content_adexposure_success").put("adtype", item.isChapterEnd() ? "2-3" : "2-1").send();
                }
            }
        });

        return ttView;
    }

    /**
     * Builds the centred page for a com.baidu.a.a.e ad: logo, image from c() and title from a().
     * The view is handed to a(View) after its layout params are set.
     */
    private View buildBaiduPage(Context context, final AdItem item, final com.baidu.a.a.e baiduAd, ViewGroup container) {
        final View baiduView = LayoutInflater.from(context).inflate(R.layout.view_reader_ad_page_bd, container, false);
        ImageView ivTtAdLogo = baiduView.findViewById(R.id.iv_ad_logo);
        ivTtAdLogo.setImageResource(R.drawable.logo_bd);

        ImageView ivAdImage = baiduView.findViewById(R.id.iv_ad_image);
        ImageLoader.getInstance().load(ImageLoader.request(ivAdImage, baiduAd.c()).build());

        TextView tvAdTitle = baiduView.findViewById(R.id.tv_ad_title);
        tvAdTitle.setText(baiduAd.a());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        baiduView.setLayoutParams(lp);
        baiduAd.a(baiduView);

        // Exposure is tracked while the page is built, once per item. The success adtype is "3-3"
        // for chapter-end items and "3-1" otherwise.
        if (!item.isExposureReported()) {
            AdEventTracker.trackReadAd("exposure", "2-2", item.bookId + "", item.id + "", sourceTag);
            item.markExposureReported();
            UmengEvent.create("content_adexposure_success").put("adtype", item.isChapterEnd() ? "3-3" : "3-1").send();
        }
        // A click forwards the view to baiduAd.b, then tracks the item's first click.
        baiduView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduAd.b(v);
                if (!item.isClickReported()) {
                    AdEventTracker.trackReadAd("click", "2-2", item.bookId + "", item.id + "", sourceTag);
                    item.markClickReported();
                }
            }
        });

        return baiduView;
    }

    /**
     * Detaches a page from its parent and releases what its root tag says it holds. A null view is
     * ignored.
     */
    public void recycleView(View view) {
        if (view == null) {
            return;
        }

        ViewParent parent = view.getParent();
        // Any exception from removing the view is swallowed, so recycling continues to the
        // tag-based cleanup.
        if (parent != null) {
            try {
                ((ViewGroup) parent).removeView(view);
            } catch (Exception e) {
            }
        }
        // Only string tags set by the builders are handled. Views with no tag or a non-string tag
        // are just detached.
        if (view.getTag() instanceof String) {
            String tag = (String) view.getTag();
            switch (tag) {
                case "root_tag_txt":
                    break;
                case "root_tag_ad_gdt":
                    // For GDT pages, the first child of the container is destroyed if it is a
                    // NativeExpressADView, then the container is emptied so the view is not kept
                    // by the page.
                    ViewGroup container = view.findViewById(R.id.container);
                    if (container != null && container.getChildCount() > 0) {
                        View child = container.getChildAt(0);
                        if (child instanceof NativeExpressADView) {
                            ((NativeExpressADView) child).destroy();
                        }
                        container.removeAllViews();
                    }
                    break;
                case "root_tag_ad_bd":
                case "root_tag_ad_tt":
                default:
                    break;
            }
        }
    }

    /**
     * Has an empty body. Per-view cleanup is done in recycleView.
     */
    public void release() {

    }

    /**
     * Normalises null to "" so tags and tracking arguments never contain "null".
     */
    public void setSourceTag(String tag) {
        this.sourceTag = tag == null ? "" : tag;
    }

    /**
     * Only changes the text colour of text pages built after this call. Pages already built keep
     * their colour.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
