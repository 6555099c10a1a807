/*
 * Turns one GDT native express ad load into an RxJava Observable. Every subscription builds a new
 * NativeExpressAD with a fresh GdtAdListener, hands that listener to the observer as its
 * Disposable, and asks the SDK for up to five ads. The listener forwards a non-empty loaded list
 * as one Vector and then completes; it turns an empty list or onNoAD into an error. Its exposure
 * and click callbacks report analytics events chosen by a dash-separated string tag set on the ad
 * view.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.gdt.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import com.meltezo.novel.sdk.model_layer.data.analytics.AdEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Vector;

/**
 * 广点通模板广告
 */
public class GdtTemplateAdObservable extends Observable<Vector<NativeExpressADView>> {
    private final String appId, posId;
    /**
     * Full width, with the height chosen by the SDK for each ad.
     */
    private ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    private NativeExpressAD nativeExpressAd;

    public GdtTemplateAdObservable(String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    protected void subscribeActual(Observer<? super Vector<NativeExpressADView>> emitter) {
        GdtAdListener listener = new GdtAdListener(nativeExpressAd, emitter);

        nativeExpressAd = new NativeExpressAD(ContextHolder.getContext(), adSize, appId, posId, listener);
        // Given to the observer before loadAD, so the observer can dispose before any SDK callback
        // arrives.
        emitter.onSubscribe(listener);
        // 设置广告打开目标页的方式
        nativeExpressAd.setBrowserType(BrowserType.Inner);
        // 加载广告
        nativeExpressAd.loadAD(5);
    }

    /**
     * Serves as both the subscription's Disposable and the SDK listener. dispose only sets a flag
     * and drops its ad reference; it does not stop the SDK request, so callbacks can still arrive.
     * The flag is checked only before onComplete and in the error path of onADLoaded.
     */
    public static final class GdtAdListener implements Disposable, NativeExpressAD.NativeExpressADListener {
        private boolean disposed = false;
        private final Observer<? super Vector<NativeExpressADView>> emitter;
        private NativeExpressAD nativeExpressAd;

        GdtAdListener(NativeExpressAD nativeExpressAd, Observer<? super Vector<NativeExpressADView>> emitter) {
            this.nativeExpressAd = nativeExpressAd;
            this.emitter = emitter;
        }

        @Override
        public void dispose() {
            if (nativeExpressAd != null) {
                nativeExpressAd = null;
            }
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }


        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // Any throwable during emission goes to the observer's onError while not disposed, and
            // otherwise to the global RxJavaPlugins handler. If onError itself throws, fatal
            // errors are rethrown and the rest are wrapped with the original in a
            // CompositeException.
            try {
                Logger.log("devlog", "GdtTemplateAdObservable get gdtTemplate ad size : " + EmptyUtils.sizeOf(adList));

                if (EmptyUtils.isNotEmpty(adList)) {
                    // The SDK list is copied into a new Vector, the type the Observable declares.
                    emitter.onNext(new Vector<>(adList));
                    if (!disposed) {
                        emitter.onComplete();
                    }
                } else {
                    // An empty or null list is reported as an error rather than an empty emission,
                    // so subscribers only receive non-empty Vectors.
                    try {
                        emitter.onError(new Exception("Ad List Empty"));
                    } catch (Throwable e) {
                        Exceptions.throwIfFatal(e);
                        RxJavaPlugins.onError(new CompositeException(e));
                    }
                }
            } catch (Throwable t) {
                if (disposed) {
                    RxJavaPlugins.onError(t);
                } else {
                    try {
                        emitter.onError(t);
                    } catch (Throwable e) {
                        Exceptions.throwIfFatal(e);
                        RxJavaPlugins.onError(new CompositeException(t, e));
                    }
                }
            }
        }

        /**
         * Render, overlay, close and leave-application callbacks are not used; only load, no-ad,
         * exposure and click events are handled.
         */
        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {

        }

        /**
         * The tag is split on every dash; the first part picks the event and later parts become
         * fields. Example: "from_reader_page-a-b-c" gives trackReadAd("exposure", "2-1", "a", "b",
         * "c") followed by a Umeng event with adtype 1-1. A tag with too few parts throws
         * ArrayIndexOutOfBoundsException while the arguments are built, which is caught and
         * printed, so no event is sent.
         */
        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            if (EmptyUtils.isNotEmpty(nativeExpressADView.getTag())) {
                if (nativeExpressADView.getTag() instanceof String) {
                    String tag = (String) nativeExpressADView.getTag();
                    if (StringUtils.isNotEmpty(tag)) {
                        try {
                            String[] strings = tag.split("-");
                            // Keys must match the tag text exactly. Chapter-end keys send only a
                            // Umeng event and need no parts after the first; an unmatched key
                            // sends nothing.
                            switch (strings[0]) {
                                case "from_reader_page":
                                    AdEventTracker.trackReadAd("exposure", "2-1", strings[1], strings[2], strings[3]);
                                    UmengEvent.create("content_adexposure_success")
                                            .put("adtype", "1-1")
                                            .send();
                                    break;
                                case "from_reader_chapter_end":
                                    UmengEvent.create("content_adexposure_success")
                                            .put("adtype", "1-2")
                                            .send();
                                    break;
                                case "from_search_result":
                                    AdEventTracker.trackAdEvent("搜索结果页", "exposure", "4-1",
                                            strings[1], "");
                                    break;
                                case "form_book_detail":
                                    AdEventTracker.trackAdEvent("章节简介页", "exposure", "3-1",
                                            strings[1], strings[2]);
                                    break;
                                case "from_reader_chapter_end_alone_normal":
                                    UmengEvent.create("content_adexposure_success")
                                            .put("adtype", "1-3-1")
                                            .send();
                                    break;
                                case "from_reader_chapter_end_alone_big":
                                    UmengEvent.create("content_adexposure_success")
                                            .put("adtype", "1-3-2")
                                            .send();
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Reads the same tag format as onADExposure but tracks clicks only for the reader page,
         * search result and book detail keys; chapter-end tags send nothing.
         */
        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (EmptyUtils.isNotEmpty(nativeExpressADView.getTag())) {
                String tag = (String) nativeExpressADView.getTag();
                if (StringUtils.isNotEmpty(tag)) {
                    try {
                        String[] strings = tag.split("-");
                        switch (strings[0]) {
                            case "from_reader_page":
                                AdEventTracker.trackReadAd("click", "2-1", strings[1], strings[2], strings[3]);
                                break;
                            case "from_search_result":
                                AdEventTracker.trackAdEvent("搜索结果页", "click", "4-1",
                                        strings[1], "");
                                break;
                            case "form_book_detail":
                                AdEventTracker.trackAdEvent("章节简介页", "click", "3-1",
                                        strings[1], strings[2]);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {

        }

        /**
         * The AdError is not passed on; the observer gets a generic "No Ad" exception, and any
         * throwable from onError is swallowed.
         */
        @Override
        public void onNoAD(AdError adError) {
            try {
                emitter.onError(new Exception("No Ad"));
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

    }
}
