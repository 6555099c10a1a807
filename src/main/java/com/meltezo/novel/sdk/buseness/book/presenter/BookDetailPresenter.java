/*
 * Loads a book's detail and catalogue from BookRepository and keeps both in fields. startReading,
 * addToBookshelf and share read those fields later, so they only do useful work after both loads
 * have succeeded. loadAd picks one configured ad and routes it by type to one of three loaders.
 * Each loader takes an ad from a cache stream bound to the view's lifecycle and puts it in the
 * view's first ad container. The adExposed and adClicked flags are shared by all three paths and
 * reset by each loadAd call. startReading writes read history before opening ReaderActivity, and
 * share posts an event instead of sharing directly.
 */
package com.meltezo.novel.sdk.buseness.book.presenter;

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
import com.meltezo.novel.sdk.buseness.book.contract.BookDetailContract;
import com.meltezo.novel.sdk.buseness.reader.activity.ReaderActivity;
import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;
import com.meltezo.novel.sdk.model_layer.data.book.bean.CatalogBean;
import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.ad.baidu.cache.BaiduAdPool;
import com.meltezo.novel.sdk.model_layer.data.gdt.cache.GdtTemplateAdLoader;
import com.meltezo.novel.sdk.model_layer.data.ad.toutiao.cache.FeedAdCache;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.model_layer.data.book.BookRepository;
import com.meltezo.novel.sdk.model_layer.data.user.manager.BookshelfManager;
import com.meltezo.novel.sdk.model_layer.data.user.manager.ReadHistoryManager;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.event.data.ShareData;
import com.meltezo.novel.sdk.utils.image.ImageLoader;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.widget.radius.RadiusTextView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BookDetailPresenter extends BookDetailContract.Presenter {

    /**
     * Location label sent with every ad event in this class and built into the GDT view tag.
     */
    private static final String AD_LOCATION = "中部";

    /**
     * Set only when loadBookDetail receives a non-empty bean; null until then.
     */
    private BookDetailBean bookDetail;
    /**
     * Assigned on every successful catalogue load, even if the list is empty or null;
     * addToBookshelf reads element 0 and startReading stops when it is empty.
     */
    private List<CatalogBean> catalogs;
    // exposure and click are each reported at most once per loaded ad
    private boolean adExposed;
    private boolean adClicked;


    @Override
    public void loadAd() {
        // Flags are cleared before an ad is chosen, so a reload reports the new ad's exposure and
        // click again, even if nothing ends up shown.
        this.adExposed = false;
        this.adClicked = false;
        // An empty pick ends the call and leaves the container holding whatever it showed before.
        AdBean adBean = AdConfigManager.getInstance().pickRandom(AdConfigManager.getInstance().getBookDescAds());
        if (EmptyUtils.isEmpty(adBean)) return;
        // ad source type: 1 GDT, 2 Baidu, 18 Toutiao
        switch (adBean.getType()) {
            // Any type other than 1, 2 or 18 matches no case and loads nothing.
            case 1:
                loadGdtAd(adBean.getAppId(), adBean.getAdId());
                break;
            case 2:
                loadBaiduAd(adBean.getAppId(), adBean.getAdId());
                break;
            case 18:
                loadTtAd(adBean.getAppId(), adBean.getAdId());
                break;
        }
    }

    /**
     * Toutiao path: builds a card from the shared detail ad layout and leaves exposure and click
     * reporting to the SDK's interaction callbacks; errors are ignored, so the container keeps its
     * old content.
     */
    private void loadTtAd(String appId, final String adId) {
        FeedAdCache.getInstance().getFeedAds(appId, adId)
                .compose(ViewClicks.<List<TTFeedAd>>applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object ads) {
                        // The observer is raw, so onNext receives Object and the cast restores the
                        // list type the cache emits.
                        showTtAd((List<TTFeedAd>) ads);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void showTtAd(List<TTFeedAd> ads) {
                        if (EmptyUtils.isNotEmpty(ads)) {
                            // remove(0) consumes the ad from the emitted list, which shrinks by
                            // one for each ad shown from it.
                            final TTFeedAd ad = ads.remove(0);
                            FrameLayout adContainer = getView().getFirstAdContainer();
                            // Clearing first keeps only one ad card in the container when loadAd
                            // runs again.
                            adContainer.removeAllViews();
                            // Inflated without attaching so the container supplies layout params;
                            // the card is added only after its fields are filled.
                            View adView = LayoutInflater.from(context).inflate(R.layout.view_book_detail_ad, adContainer, false);
                            ((ImageView) adView.findViewById(R.id.iv_ad_logo)).setImageResource(R.drawable.logo_tt);
                            // An ad with no images gets an empty URL rather than null, so the
                            // image loader always receives a string.
                            String imageUrl = EmptyUtils.isEmpty(ad.getImageList()) ? "" : ad.getImageList().get(0).getImageUrl();
                            ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_ad_image), imageUrl).build());
                            ((TextView) adView.findViewById(R.id.tv_ad_title)).setText(ad.getTitle());
                            ((TextView) adView.findViewById(R.id.tv_ad_desc)).setText(ad.getDescription());
                            RadiusTextView button = adView.findViewById(R.id.tv_ad_btn);
                            // Button fill and border both follow the SDK theme colour so the card
                            // matches the host screen.
                            button.getDelegate().setBackgroundColor(NovelSdk.getInstance().getThemeColor());
                            button.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
                            // The label depends on the interaction type: 2 and 3 share one label,
                            // and any unlisted type keeps the text defined in the layout.
                            switch (ad.getInteractionType()) {
                                case 4:
                                    button.setText("立即下载");
                                    break;
                                case 2:
                                case 3:
                                    button.setText("查看详情");
                                    break;
                                case 5:
                                    button.setText("拨打电话");
                                    break;
                                default:
                                    break;
                            }
                            adContainer.addView(adView);
                            // The whole card is registered as both click area and creative area,
                            // so a tap anywhere on it reaches the listener below.
                            List<View> clickViews = new ArrayList<>();
                            List<View> creativeViews = new ArrayList<>();
                            clickViews.add(adView);
                            creativeViews.add(adView);
                            ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                    // This callback and onAdCreativeClick share the adClicked
                                    // flag, so a normal click followed by a creative click
                                    // produces one click event, not two.
                                    if (!adClicked) {
                                        adClicked = true;
                                        AdEventTracker.trackAdEvent("章节简介页", "click", "3-18", adId, AD_LOCATION);
                                    }

                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                    if (!adClicked) {
                                        adClicked = true;
                                        AdEventTracker.trackAdEvent("章节简介页", "click", "3-18", adId, AD_LOCATION);
                                    }
                                }

                                @Override
                                public void onAdShow(TTNativeAd ttNativeAd) {
                                    // Exposure is counted when the SDK reports the ad shown, not
                                    // when the card is added to the container.
                                    if (!adExposed) {
                                        adExposed = true;
                                        AdEventTracker.trackAdEvent("章节简介页", "exposure", "3-18", adId, AD_LOCATION);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * GDT path: the cache supplies ready-made express views, so one is inserted directly, with no
     * shared layout and no tracking calls in this class.
     */
    private void loadGdtAd(String appId, final String adId) {
        GdtTemplateAdLoader.getInstance().getTemplateAd(appId, adId)
                .compose(ViewClicks.<Vector<NativeExpressADView>>applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object adViews) {
                        showGdtAd((Vector<NativeExpressADView>) adViews);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void showGdtAd(Vector<NativeExpressADView> adViews) {
                        if (EmptyUtils.isNotEmpty(adViews)) {
                            final NativeExpressADView adView = adViews.remove(0);
                            // render() runs before insertion. The tag joins page, ad id and
                            // location with dashes; ad id 123 gives form_book_detail-123-中部.
                            adView.render();
                            String tag = "form_book_detail" + "-" + adId + "-" + AD_LOCATION;
                            adView.setTag(tag);
                            FrameLayout adContainer = getView().getFirstAdContainer();
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    }
                });
    }

    /**
     * Baidu path: builds the same card layout as the Toutiao path but tracks exposure and clicks
     * itself instead of through SDK callbacks.
     */
    private void loadBaiduAd(String appId, final String adId) {
        BaiduAdPool.getInstance().getAds(appId, adId)
                .compose(ViewClicks.<Vector<e>>applySchedulers())
                .compose(getView().bindToLifecycle())
                .subscribe(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object ads) {
                        showBaiduAd((Vector<e>) ads);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void showBaiduAd(Vector<e> ads) {
                        if (EmptyUtils.isNotEmpty(ads)) {
                            final e ad = ads.remove(0);
                            FrameLayout adContainer = getView().getFirstAdContainer();
                            adContainer.removeAllViews();
                            View adView = LayoutInflater.from(context).inflate(R.layout.view_book_detail_ad, adContainer, false);
                            ((ImageView) adView.findViewById(R.id.iv_ad_logo)).setImageResource(R.drawable.logo_bd);
                            ImageLoader.getInstance().load(ImageLoader.request(adView.findViewById(R.id.iv_ad_image), ad.c()).build());
                            ((TextView) adView.findViewById(R.id.tv_ad_title)).setText(ad.a());
                            ((TextView) adView.findViewById(R.id.tv_ad_desc)).setText(ad.b());
                            RadiusTextView button = adView.findViewById(R.id.tv_ad_btn);
                            button.getDelegate().setBackgroundColor(NovelSdk.getInstance().getThemeColor());
                            button.getDelegate().setStrokeColor(NovelSdk.getInstance().getThemeColor());
                            adContainer.addView(adView);
                            ad.a(adView);
                            // Exposure is reported as soon as the card is attached, unlike the
                            // Toutiao path, which waits for the SDK's show callback.
                            if (!adExposed) {
                                adExposed = true;
                                AdEventTracker.trackAdEvent("章节简介页", "exposure", "3-2", adId, AD_LOCATION);
                            }
                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ad.b(v) runs on every tap, but only the first tap after
                                    // loadAd is tracked.
                                    ad.b(v);
                                    if (!adClicked) {
                                        adClicked = true;
                                        AdEventTracker.trackAdEvent("章节简介页", "click", "3-2", adId, AD_LOCATION);
                                    }

                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void addToBookshelf() {
        // If detail or catalogue is not loaded yet, the resulting exception is caught here, so
        // onBookshelfAdded is not called and nothing is saved.
        try {
            ReadHistory readHistory = ReadHistoryManager.getInstance().findRecord(bookDetail.getBookId());
            Bookshelf bookshelf;
            // Without history, a new entry starts at position 0 of the first catalogue chapter.
            // For example, a first chapter with id 1001 stores 1001 and that chapter's title.
            if (EmptyUtils.isEmpty(readHistory)) {
                bookshelf = new Bookshelf();
                bookshelf.setBookId(bookDetail.getBookId());
                bookshelf.setName(bookDetail.getName());
                bookshelf.setAllonym(bookDetail.getAllonym());
                bookshelf.setCover(bookDetail.getCover());
                bookshelf.setHistoryChapterId(catalogs.get(0).getChapterId());
                bookshelf.setHistoryChapterName(catalogs.get(0).getChapterTitle());
                bookshelf.setHistoryPos(0L);
                bookshelf.setUpdateTime(System.currentTimeMillis());
            } else {
                // With history, the entry is derived from that record, so the shelf keeps the
                // reader's current chapter and position.
                bookshelf = BookshelfManager.getInstance().fromReadHistory(readHistory);
            }
            // The view is notified only after saveBook returns without throwing.
            BookshelfManager.getInstance().saveBook(bookshelf);
            getView().onBookshelfAdded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadBookDetail(final long bookId) {
        BookRepository.getInstance().loadBookDetail(bookId)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        handleBookDetail((BookDetailBean) data);
                    }

                    private void handleBookDetail(BookDetailBean bookDetail) {
                        if (EmptyUtils.isNotEmpty(bookDetail)) {
                            // HTML line breaks become CRLF for plain text, e.g. "a<br />b" becomes
                            // a, CRLF, b; the pattern holds no regex metacharacters.
                            bookDetail.setSummary(bookDetail.getSummary().replaceAll("<br />", "\r\n"));
                            // Shelf status is looked up with the requested bookId, not with the id
                            // inside the returned bean.
                            getView().showBookDetail(bookDetail, BookshelfManager.getInstance().hasBook(bookId));
                            // The field is set after the view update; the parameter shadows the
                            // field, so the qualified name is needed.
                            BookDetailPresenter.this.bookDetail = bookDetail;
                        } else {
                            getView().showLoadError();
                        }
                    }

                    @Override
                    public void showToast(String message) {
                        // Keeps the base toast and also shows the load error, so every
                        // toast-reported failure leaves the screen in its error state.
                        super.showToast(message);
                        getView().showLoadError();
                    }
                });
    }

    @Override
    public void startReading(long chapterId, String chapterName) {
        // Nothing happens until both detail and catalogue are present.
        if (EmptyUtils.isEmpty(bookDetail) || EmptyUtils.isEmpty(catalogs)) {
            return;
        }
        // -1 leaves read history untouched; any other id is recorded as the current chapter at
        // position 0 before the reader opens.
        if (chapterId != -1) {
            // An existing record keeps its identity fields and only gets chapter, position and
            // time overwritten; a new record copies identity from bookDetail.
            ReadHistory readHistory = ReadHistoryManager.getInstance().findRecord(bookDetail.getBookId());
            if (EmptyUtils.isEmpty(readHistory)) {
                readHistory = new ReadHistory();
                readHistory.setBookId(bookDetail.getBookId());
                readHistory.setName(bookDetail.getName());
                readHistory.setAllonym(bookDetail.getAllonym());
                readHistory.setCover(bookDetail.getCover());
            }
            readHistory.setHistoryChapterId(chapterId);
            readHistory.setHistoryChapterName(chapterName);
            readHistory.setHistoryPos(0L);
            readHistory.setUpdateTime(System.currentTimeMillis());
            ReadHistoryManager.getInstance().saveRecord(readHistory);
        }
        // The launch passes the presenter's context, the view's source and the book id, but no
        // chapter.
        ReaderActivity.start(context, getView().getSource(), bookDetail.getBookId());
    }

    @Override
    public void loadCatalog(final long bookId) {
        BookRepository.getInstance().loadCatalog(bookId)
                .compose(getView().bindToLifecycle())
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        handleCatalogs((List<CatalogBean>) data);
                    }

                    private void handleCatalogs(List<CatalogBean> data) {
                        // The list is stored as delivered before it is shown. No failure handling
                        // is overridden here, so a failed load leaves the previous catalogs in
                        // place.
                        catalogs = data;
                        getView().showCatalog(catalogs);
                    }
                });
    }

    @Override
    public void share() {
        // The payload bundles the cached detail with the page label and 0L, and is posted under
        // the reader share key for another subscriber to handle.
        ShareData shareData = new ShareData(bookDetail, "章节简介页", 0L);
        EventBus.getInstance().post(new Event("common/reader/share_event", shareData));
    }
}
