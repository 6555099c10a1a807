/*
 * Loads GDT express template ad views per appId and posId and serves the cached batch as an RxJava
 * Observable. getTemplateAd returns the cached vector when it holds views. Otherwise, if the posId
 * is not marked as loading, it returns the chain from loadTemplateAd, which fetches through
 * GdtTemplateAdObservable, merges the batch into the cached vector and emits that vector. The
 * loading list is keyed by posId alone, so the same posId under two appIds shares one flag.
 */
package com.meltezo.novel.sdk.model_layer.data.gdt.cache;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.meltezo.novel.sdk.model_layer.data.ad.gdt.observable.GdtTemplateAdObservable;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * @desc 广点通信息流广告加载器
 */
public class GdtTemplateAdLoader {
    private static GdtTemplateAdLoader instance;
    /**
     * Holds the posIds with a load in progress; loadTemplateAd adds one when it builds its chain
     * and removes it after a batch is merged or an error arrives.
     */
    private List<String> loadingKeys = new ArrayList<>();
    /**
     * Maps appId to posId to cached views; the vector emitted to subscribers is the same object
     * held here.
     */
    private Map<String, Map<String, Vector<NativeExpressADView>>> templateAds = new HashMap<>();

    public static GdtTemplateAdLoader getInstance() {
        if (instance == null) {
            synchronized (GdtTemplateAdLoader.class) {
                if (instance == null) {
                    instance = new GdtTemplateAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 设置加载中广告（posId）
     */
    private void setLoading(String posId, boolean loading) {
        if (loadingKeys == null) return;
        if (loading) {
            loadingKeys.add(posId);
        } else {
            loadingKeys.remove(posId);
        }
    }

    /**
     * 指定posId对应的信息流是否正处于加载中
     */
    private boolean isLoading(String posId) {
        return EmptyUtils.isNotEmpty(loadingKeys)
                && loadingKeys.indexOf(posId) >= 0;
    }

    /**
     * @return 加载广点通信息流广告
     */
    private synchronized Observable<Vector<NativeExpressADView>> loadTemplateAd(final String gdtAppId, final String gdtPosId) {
        // Blank ids give an Observable that completes with no items and marks nothing as loading.
        if (StringUtils.isEmpty(gdtAppId) || StringUtils.isEmpty(gdtPosId)) {
            return Observable.empty();
        }

        Logger.log("GdtAd", "getTemplateAd loadGdtAd ---> ");
        // The flag is set when the chain is built, not when it is subscribed, so a following
        // getTemplateAd call sees it at once.
        setLoading(gdtPosId, true);

        // Starting from just(gdtPosId) means the GdtTemplateAdObservable is only created inside
        // flatMap, once the chain is subscribed.
        return Observable.just(gdtPosId)
                .flatMap(new Function<String, ObservableSource<Vector<NativeExpressADView>>>() {
                    @Override
                    public ObservableSource<Vector<NativeExpressADView>> apply(String gdtPosId) throws Exception {
                        return new GdtTemplateAdObservable(gdtAppId, gdtPosId);
                    }
                })
                .flatMap(new Function<Vector<NativeExpressADView>, ObservableSource<Vector<NativeExpressADView>>>() {
                    @Override
                    public ObservableSource<Vector<NativeExpressADView>> apply(Vector<NativeExpressADView> ads) throws Exception {
                        Logger.log("GdtAd", "getGdtTemplateAd success --> " + EmptyUtils.sizeOf(ads));
                        Map<String, Vector<NativeExpressADView>> map = templateAds.get(gdtAppId);
                        Vector<NativeExpressADView> vector = null;
                        if (!EmptyUtils.isEmpty(map)) {
                            vector = map.get(gdtPosId);
                        }
                        // A missing appId map or posId entry gets a fresh vector; the capacity of
                        // 5 is only an initial size, not a limit.
                        if (vector == null) {
                            vector = new Vector<>(5);
                        }
                        if (map == null) {
                            map = new HashMap<>();
                            templateAds.put(gdtAppId, map);
                        }
                        map.put(gdtPosId, vector);
                        // Appends only while five or fewer views are cached: with 5 cached a batch
                        // of 3 is still added, giving 8, while with 6 cached the batch is dropped.
                        if (vector.size() <= 5) {
                            vector.addAll(ads);
                        }
                        setLoading(gdtPosId, false);
                        // Emits the whole cached vector, older views plus the new batch, not just
                        // this batch.
                        return Observable.just(vector);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only errors clear the flag here; a successful load clears it in the
                        // merge step above.
                        setLoading(gdtPosId, false);
                    }
                });
    }

    /**
     * @desc 得到已经预加载的广点通信息流广告，如果为空且未在加载中则发起加载广告请求
     */
    public Observable<Vector<NativeExpressADView>> getTemplateAd(
            String appId,
            String adId) {
        if (StringUtils.isEmpty(adId))
            return Observable.empty();

        Map<String, Vector<NativeExpressADView>> map = templateAds.get(appId);
        Vector<NativeExpressADView> ads = null;
        if (!EmptyUtils.isEmpty(map)) {
            ads = map.get(adId);
        }
        // Cached views are emitted without being removed, so repeated calls return the same
        // vector.
        if (EmptyUtils.isNotEmpty(ads)) {
            return Observable.just(ads);
        }
        // For an appId seen for the first time, an empty vector is stored under adId before
        // loading; an existing map that lacks adId gets no placeholder here.
        if (map == null) {
            map = new HashMap<>();
            map.put(adId, new Vector<>(5));
            templateAds.put(appId, map);
        }
        // If a load for adId is already pending, the caller gets an empty Observable instead of a
        // second request.
        if (EmptyUtils.sizeOf(ads) < 1 && !isLoading(adId)) {
            return loadTemplateAd(appId, adId);
        }
        return Observable.empty();
    }
}
