/*
 * Keeps a pool of GDT express native ad views for each appId and adId, refilling it in the
 * background so callers can take views that are already loaded. Views are stored by appId, then by
 * adId. A list of "appId-adId" keys marks the pairs with a request running, so requestAd skips a
 * pair that is already loading. hasAd, preloadAd and getAd all call requestAd when a pair's pool
 * is missing or short. Each delivered batch is appended and starts another request while fewer
 * than five views are held. Every method that touches the shared map and key list is synchronized
 * on the singleton.
 */
package com.meltezo.novel.sdk.model_layer.data.gdt.cache;

import io.reactivex.schedulers.Schedulers;

import com.meltezo.novel.sdk.model_layer.data.ad.gdt.observable.GdtTemplateAdObservable;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GdtNativeAdPool {
    private static GdtNativeAdPool instance;
    /**
     * Composite "appId-adId" keys of pairs with a request in flight; requestAd consults them
     * through isLoading before starting a load.
     */
    private List<String> loadingKeys = new ArrayList<>();
    /**
     * Maps appId to adId to a queue of ready views; getAd takes from the front and onNext appends
     * to the back.
     */
    private Map<String, Map<String, Vector<NativeExpressADView>>> adCache = new HashMap<>();

    public static GdtNativeAdPool getInstance() {
        if (instance == null) {
            synchronized (GdtNativeAdPool.class) {
                if (instance == null) {
                    instance = new GdtNativeAdPool();
                }
            }
        }
        return instance;
    }

    /**
     * 设置加载中广告
     */
    private synchronized void setLoading(String mAppId, String adId, boolean loading) {
        if (loadingKeys == null) return;

        // Uses the same key format as isLoading, e.g. appId "1" and adId "2" give "1-2"; remove
        // drops one matching entry.
        String key = mAppId + "-" + adId;
        if (loading) {
            loadingKeys.add(key);
        } else {
            loadingKeys.remove(key);
        }
    }

    /**
     * 请求广点通广告
     */
    private synchronized void requestAd(String mAppId, String adId) {
        // While a batch for this pair is pending, further calls from hasAd, preloadAd or getAd
        // start no extra request.
        if (isLoading(mAppId, adId)) return;
        setLoading(mAppId, adId, true);
        Logger.log("ReaderGdtAd", "开始请求广告：appId = " + mAppId + "; adId = " + adId);

        // The load runs and delivers on the io scheduler, so onNext runs off the caller's thread
        // and must take the pool lock itself before touching adCache.
        new GdtTemplateAdObservable(mAppId, adId)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new ClickObserver<Vector<NativeExpressADView>>() {
                    @Override
                    public void onNext(Vector<NativeExpressADView> ads) {
                        synchronized (GdtNativeAdPool.this) {
                        // Creates the appId map and the adId vector on first delivery, so the
                        // appends below never dereference null.
                        if (adCache.get(mAppId) == null)
                            adCache.put(mAppId, new HashMap<>());
                        if (adCache.get(mAppId).get(adId) == null)
                            adCache.get(mAppId).put(adId, new Vector<>());

                        adCache.get(mAppId).get(adId).addAll(ads);
                        // Loading is cleared before the size check so that the refill call below
                        // is not rejected by isLoading.
                        setLoading(mAppId, adId, false);
                        Logger.log("ReaderGdtAd", "请求到广告：appId = " + mAppId + "; adId = " + adId);
                        Logger.log("ReaderGdtAd", "请求了：" + (EmptyUtils.isEmpty(ads) ? 0 : ads.size()));
                        Logger.log("ReaderGdtAd", "当前广告缓存数：" + adCache.get(mAppId).get(adId).size());
                        // Keeps topping up: a batch of 3 into an empty pool leaves 3, which is
                        // below 5, so another request starts; once the pool holds 5 or more it
                        // stops.
                        if (adCache.get(mAppId).get(adId).size() < 5) {
                            Logger.log("ReaderGdtAd", "广告不够了，请求广告");
                            requestAd(mAppId, adId);
                        }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("ReaderGdtAd", "请求广告失败：appId = " + mAppId + "; adId = " + adId);
                        // Clearing the flag lets the next hasAd, preloadAd or getAd call retry
                        // this pair.
                        setLoading(mAppId, adId, false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoading(mAppId, adId, false);
                    }
                });
    }

    private synchronized boolean isLoading(String mAppId, String adId) {
        String key = mAppId + "-" + adId;
        return EmptyUtils.isNotEmpty(loadingKeys) && loadingKeys.indexOf(key) != -1;
    }

    public synchronized boolean hasAd(String mAppId, String adId) {
        try {
            // If adCache has no map for mAppId, the chained get throws NullPointerException, which
            // the catch below treats as no ad and answers with a request.
            boolean hasAd = EmptyUtils.isNotEmpty(adCache.get(mAppId).get(adId));
            // A missing or empty pool starts a background load, but the result still reflects only
            // what is cached now.
            if (!hasAd) {
                requestAd(mAppId, adId);
            }
            return hasAd;
        } catch (Exception e) {
            requestAd(mAppId, adId);
            return false;
        }
    }

    public synchronized void preloadAd(String mAppId, String adId) {
        // Requests unless this pair's vector already holds five or more views; the short-circuit
        // order keeps each later get from running on a missing map.
        if (EmptyUtils.isEmpty(adCache) ||
                EmptyUtils.isEmpty(adCache.get(mAppId)) ||
                EmptyUtils.isEmpty(adCache.get(mAppId).get(adId)) ||
                adCache.get(mAppId).get(adId).size() < 5) {
            requestAd(mAppId, adId);
            Logger.log("ReaderGdtAd", "perLoadAd，appId = " + mAppId + "; adId = " + adId);
        }
    }

    public synchronized NativeExpressADView getAd(String mAppId, String adId) {
        Logger.log("ReaderGdtAd", "getAd，appId = " + mAppId + "; adId = " + adId);

        if (EmptyUtils.isEmpty(adCache) ||
                EmptyUtils.isEmpty(adCache.get(mAppId)) ||
                EmptyUtils.isEmpty(adCache.get(mAppId).get(adId))) {
            Logger.log("ReaderGdtAd", "getAd = null");

            requestAd(mAppId, adId);
            // Returns null at once; the ad this starts loading can only be handed out on a later
            // call.
            return null;
        }

        // Takes the oldest view from the front, so views are served in arrival order and each is
        // handed out once.
        NativeExpressADView ad = adCache.get(mAppId).get(adId).remove(0);
        Logger.log("ReaderGdtAd", "广告缓存数：" + adCache.get(mAppId).get(adId).size());

        // For example, taking one of five leaves four, which starts a refill.
        if (adCache.get(mAppId).get(adId).size() < 5) {
            Logger.log("ReaderGdtAd", "广告不够了，请求广告");

            requestAd(mAppId, adId);
        }
        Logger.log("ReaderGdtAd", "getAd =" + ad);
        return ad;
    }
}
