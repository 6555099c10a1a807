/*
 * Wraps one feed ad load from the ad SDK as an Observable that emits a single list and completes,
 * or fails. Each subscription creates a fresh TTAdNative and hands the observer a FeedAdDispatcher
 * as its Disposable. The same dispatcher goes to loadFeedAd as the listener, so SDK callbacks
 * arrive directly as observer calls. After a non-empty result, the ads' images are preloaded with
 * Glide.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.toutiao.request;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.meltezo.novel.sdk.model_layer.data.toutiao.TTAdInitializer;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FeedAdRequest extends Observable<List<TTFeedAd>> {
    private TTAdNative adNative;
    private final String codeId;

    public FeedAdRequest(String codeId) {
        this.codeId = codeId;
    }

    @Override
    protected void subscribeActual(Observer<? super List<TTFeedAd>> observer) {
        // Created per subscription, so subscribing twice starts two separate loads and the field
        // keeps the latest one.
        adNative = TTAdInitializer.getAdManager(ContextHolder.getContext()).createAdNative(ContextHolder.getContext());
        FeedAdDispatcher dispatcher = new FeedAdDispatcher(adNative, observer, codeId);
        // The Observable contract requires onSubscribe before any other observer call, so it
        // precedes loadFeedAd, whose callbacks may follow.
        observer.onSubscribe(dispatcher);
        // Batch size asked of the SDK; a cache that wants 5 ads needs at least two loads.
        int MAX_AD_PER_REQUEST = 3;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                .setAdCount(MAX_AD_PER_REQUEST)
                .build();
        adNative.loadFeedAd(adSlot, dispatcher);
    }

    /**
     * Turns FeedAdListener callbacks into emitter calls; dispose() sets and isDisposed() reports the disposed
     * flag.
     */
    private static final class FeedAdDispatcher implements Disposable, TTAdNative.FeedAdListener {
        private TTAdNative adNative;
        private Observer<? super List<TTFeedAd>> emitter;
        private String codeId;
        private boolean disposed = false;

        public FeedAdDispatcher(TTAdNative adNative, Observer<? super List<TTFeedAd>> emitter, String codeId) {
            this.adNative = adNative;
            this.emitter = emitter;
            this.codeId = codeId;
        }

        private void cacheImages(List<TTFeedAd> ttFeedAdList) {
            for (TTFeedAd tTFeedAd : ttFeedAdList) {
                if (EmptyUtils.isNotEmpty(tTFeedAd.getImageList())) {
                    for (TTImage tTImage : tTFeedAd.getImageList()) {
                        // A null image URL is replaced by an empty string before preloading into
                        // Glide's cache.
                        Glide.with(ContextHolder.getContext()).load(tTImage.getImageUrl() == null ? "" : tTImage.getImageUrl()).preload();
                    }
                }
            }
        }

        // 取消订阅
        @Override
        public void dispose() {
            // Only drops the reference and sets the flag; the load already started is not
            // cancelled, so callbacks can still arrive.
            if (adNative != null) adNative = null;
            disposed = true;
        }

        // 是否已取消订阅
        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void onError(int i, String s) {
            // The SDK error code is only logged; observers receive a plain Exception without it.
            Logger.error("头条", s + "：" + codeId);
            try {
                emitter.onError(new Exception());
            } catch (Throwable e1) {
                // throwIfFatal rethrows fatal errors such as VirtualMachineError; other failures
                // from onError go to the global RxJavaPlugins handler.
                Exceptions.throwIfFatal(e1);
                RxJavaPlugins.onError(new CompositeException(e1));
            }
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {
            try {
                if (EmptyUtils.isNotEmpty(list)) {
                    //如果列表不为空，则发射广告对象，否则发射异常对象
                    emitter.onNext(new ArrayList<>(list));
                    // onComplete is withheld once disposed; the image preload below runs either
                    // way.
                    if (!disposed) emitter.onComplete();
                    cacheImages(list);
                } else {
                    try {
                        // An empty result becomes an error, so subscribers never receive an empty
                        // list.
                        emitter.onError(new Exception());
                    } catch (Throwable e1) {
                        Exceptions.throwIfFatal(e1);
                        RxJavaPlugins.onError(new CompositeException(e1));
                    }
                }
            } catch (Throwable e) {
                // After disposal the failure goes to RxJavaPlugins.onError instead of the emitter.
                if (disposed) {
                    RxJavaPlugins.onError(e);
                } else {
                    try {
                        emitter.onError(e);
                    } catch (Throwable e2) {
                        Exceptions.throwIfFatal(e2);
                        RxJavaPlugins.onError(new CompositeException(e, e2));
                    }
                }
            }
        }

    }
}
