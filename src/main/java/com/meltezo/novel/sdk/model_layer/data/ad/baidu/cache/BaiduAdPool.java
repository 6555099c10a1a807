/*
 * Holds Baidu results per ad id in a ConcurrentHashMap and hands them out as RxJava Observables.
 * getAds returns the cached Vector itself when it has items. Otherwise it starts fetchAds, which
 * marks the id as loading, subscribes a BaiduAdRequest, appends the response to the cached Vector
 * and emits that Vector. Nothing in this class removes items, so a filled slot keeps being
 * returned from cache. The loading list is keyed by ad id; fetchAds is synchronized, but
 * setLoading and isLoading are not.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.baidu.cache;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.baidu.a.a.e;
import com.meltezo.novel.sdk.model_layer.data.ad.baidu.request.BaiduAdRequest;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class BaiduAdPool {

    /**
     * Keyed by ad id only; the app id is not part of the key. Each Vector starts with capacity 5
     * and grows as batches are appended.
     */
    private Map<String, Vector<e>>
            adCache = new ConcurrentHashMap<>();

    /**
     * Ad ids whose fetch has been built and has not yet succeeded or failed.
     */
    private List<String> loadingSlots
            = new ArrayList<>();

    private static class SingletonHolder {
        private static final BaiduAdPool INSTANCE
                = new BaiduAdPool();
    }


    public static BaiduAdPool getInstance() {
        // 单例静态内部类
        return SingletonHolder.INSTANCE;
    }

    private void setLoading(String key, boolean loading) {
        if (loadingSlots == null) return;
        if (loading) {
            loadingSlots.add(key);
        } else {
            loadingSlots.remove(key);
        }
    }

    private boolean isLoading(String key) {
        return EmptyUtils.isNotEmpty(loadingSlots)
                && loadingSlots.indexOf(key) != -1;
    }

    /**
     * Returns a cold Observable, so the request runs only when the caller subscribes. The loading
     * mark is set here, when the Observable is built, and is cleared only on success or error. The
     * caller must therefore subscribe, or the id stays marked.
     */
    private synchronized Observable<Vector<e>> fetchAds(
            String slotId) {
        setLoading(slotId, true);
        return Observable.just(slotId)
                .flatMap(new Function<String, ObservableSource<Vector<e>>>() {
                    @Override
                    public ObservableSource<Vector<e>> apply(String slotId) {
                        return new BaiduAdRequest(slotId);
                    }
                }).flatMap(new Function<Vector<e>, ObservableSource<Vector<e>>>() {
                    @Override
                    public ObservableSource<Vector<e>> apply(Vector<e> ads) {
                        Logger.log("BdAd", "getBaiduAd success"
                                + " --> " + EmptyUtils.sizeOf(ads));
                        // Reuses the Vector that getAds may already have put in place, so anyone
                        // holding that Vector sees the new items.
                        Vector<e> origin = adCache.get(slotId);
                        if (origin == null) {
                            origin = new Vector<>(5);
                            adCache.put(slotId, origin);
                        }
                        // Appends only while the slot holds five or fewer. For example, a slot of
                        // 5 accepts a batch of 3 and becomes 8; later batches are dropped, but the
                        // loading mark is still cleared.
                        if (origin.size() <= 5) {
                            origin.addAll(ads);
                        }
                        setLoading(slotId,
                                false);
                        return Observable.just(origin);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        setLoading(
                                slotId,
                                false);
                    }
                });
    }

    /**
     * 缓存中有广告时直接返回缓存，没有且未在加载时发起请求
     */
    public Observable<Vector<e>> getAds(
            String appId, String adId) {
        // A missing app or ad id returns Observable.empty() without touching the cache or the SDK.
        if (StringUtils.isEmpty(adId)
                || StringUtils.isEmpty(appId)) {

            return Observable.empty();
        }
        com.baidu.mobads.c_2.a(ContextHolder
                .getContext(), appId);
        Vector<e> baiduAds = adCache.get(adId);
        if (EmptyUtils.isNotEmpty(baiduAds)) {
            return Observable.just(baiduAds);
        }
        // Creates the slot's Vector up front so that fetchAds appends into this same object.
        if (baiduAds == null) {
            adCache.put(adId, new Vector<e>(
                    5));
        }
        int remain = EmptyUtils.sizeOf(baiduAds);
        // A fetch starts only for an empty slot with no request running. While one runs, callers
        // get Observable.empty().
        if (remain < 1 && !isLoading(adId)) {
            return fetchAds(adId);
        } else {
            return Observable.empty();
        }
    }
}
