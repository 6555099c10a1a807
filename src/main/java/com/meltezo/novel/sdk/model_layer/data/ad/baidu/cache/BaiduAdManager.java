/*
 * Keeps a queue of Baidu items of type e for each app id and ad id, and refills it in the
 * background. getAd takes the head of the queue. getAd, hasAd and preloadAd all call requestAd
 * when the queue is missing, empty or, for getAd and preloadAd, below five. requestAd records an
 * "appId-adId" key so a second request for the same pair is skipped until the running one succeeds
 * or fails. On success the callback appends the results under the manager's lock and requests
 * again while fewer than five remain. hasAd, preloadAd, getAd and the success callback all lock
 * the manager instance.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.baidu.cache;

import com.baidu.a.a.e;
import com.meltezo.novel.sdk.model_layer.data.ad.baidu.request.BaiduAdRequest;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BaiduAdManager {

    //AppId;AdId
    //保存广告数据的map
    private Map<String, Map<String, Vector<e>>> adCache = new HashMap<>();
    //请求列表，若此列表有key，则预加载时不再次请求
    private List<String> loadingKeys = new ArrayList<>();

    private static BaiduAdManager instance;

    public static BaiduAdManager getInstance() {
        if (instance == null) {
            synchronized (BaiduAdManager.class) {
                if (instance == null) {
                    instance = new BaiduAdManager();
                }
            }
        }
        return instance;
    }

    private synchronized void markLoading(String appId, String adId, boolean loading) {
        if (loadingKeys == null) return;
        String key = appId + "-" + adId;
        if (loading) {
            loadingKeys.add(key);
        } else {
            loadingKeys.remove(key);
        }
    }

    /**
     * Starts one asynchronous fetch for the pair unless one is already running. Subscription and
     * callbacks both run on RxJava's io scheduler, so this returns before any result arrives and
     * callers see new items only on a later call.
     */
    private synchronized void requestAd(final String appId, final String adId) {

        if (isLoading(appId, adId)) {
            // 请求中，不执行请求
            return;
        }
        markLoading(appId, adId, true);
        com.baidu.mobads.c_2.a(ContextHolder.getContext(), appId);
        Logger.log("ReaderBdAd", "开始请求广告：" + "appId = " + appId + "; adId = " + adId);
        new BaiduAdRequest(adId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ClickObserver() {

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("ReaderBdAd", "请求广告失败：" + "appId = " + appId + "; adId = " + adId);
                        markLoading(appId, adId, false);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The callback runs on an io thread, so it takes the same lock as the
                        // public methods before it touches adCache.
                        synchronized (BaiduAdManager.this) {
                        if (adCache.get(appId) == null) {
                            adCache.put(appId, new HashMap<String, Vector<e>>());
                        }
                        Vector<e> ads = (Vector<e>) o;
                        if (adCache.get(appId).get(adId) == null) {
                            adCache.get(appId).put(adId, new Vector<e>());
                        }
                        adCache.get(appId).get(adId).addAll(ads);

                        // The key is cleared before the refill check below. Otherwise the
                        // recursive requestAd would see the pair as loading and return at once.
                        markLoading(appId, adId, false);

                        Logger.log("ReaderBdAd", "请求到广告：" + "appId = " + appId + "; adId = " + adId);
                        Logger.log("ReaderBdAd", "请求了：" + (EmptyUtils.isEmpty(ads) ? 0 : ads.size()));
                        Logger.log("ReaderBdAd", "当前广告缓存数：" + adCache.get(appId).get(adId).size());

                        // Keeps refilling until at least five items are cached. For example, a
                        // response of 3 into an empty queue leaves 3 and triggers another request;
                        // a second response of 3 brings the queue to 6 and stops.
                        if (adCache.get(appId).get(adId).size() < 5) {
                            Logger.log("ReaderBdAd", "广告不够了，请求广告");
                            requestAd(appId, adId);
                        }
                        }
                    }
                });
    }

    private synchronized boolean isLoading(String appId, String adId) {
        String key = appId + "-" + adId;
        return EmptyUtils.isNotEmpty(loadingKeys)
                && loadingKeys.indexOf(key) != -1;
    }

    /**
     * Reports whether at least one item is cached without removing it. A missing inner map makes
     * the lookup throw NullPointerException. That exception is caught and handled like an empty
     * queue: either way a request starts and false is returned.
     */
    public synchronized boolean hasAd(String appId, String adId) {
        boolean hasAd = false;
        try {
            hasAd = EmptyUtils.isNotEmpty(adCache.get(appId).get(adId));
            if (!hasAd) {
                requestAd(appId, adId);
            }
        } catch (Exception e) {
            requestAd(appId, adId);
        }
        return hasAd;
    }

    /**
     * Requests more only when the queue is absent, empty or below five, so a pair already holding
     * five or more is left alone.
     */
    public synchronized void preloadAd(String appId, String adId) {

        if (EmptyUtils.isEmpty(adCache)
                || EmptyUtils.isEmpty(adCache.get(appId))
                || EmptyUtils.isEmpty(adCache.get(appId).get(adId))
                || adCache.get(appId).get(adId).size() < 5) {
            requestAd(appId, adId);
            Logger.log("ReaderBdAd", "perLoadAd，" +
                    "appId = " + appId + "; adId = " + adId);
        }
        return;

    }

    /**
     * Removes and returns the oldest item, which is at index 0 because responses are appended. On
     * a miss it starts a request and returns null, so the caller must ask again later.
     */
    public synchronized e getAd(String appId, String adId) {

        Logger.log("ReaderBdAd", "getAd，appId = " + appId + "; adId = " + adId);
        if (EmptyUtils.isEmpty(adCache)
                || EmptyUtils.isEmpty(adCache.get(appId))
                || EmptyUtils.isEmpty(adCache.get(appId).get(adId))) {
            Logger.log("ReaderBdAd", "getAd = null");
            requestAd(appId, adId);
            return null;
        }

        e ad = adCache.get(appId).get(adId).remove(0);
        Logger.log("ReaderBdAd", "广告缓存数：" + adCache.get(appId).get(adId).size());
        // Taking one of five leaves four, which is enough to trigger a refill here.
        if (adCache.get(appId).get(adId).size() < 5) {
            Logger.log("ReaderBdAd", "广告不够了，请求广告");
            requestAd(appId, adId);
        }
        Logger.log("ReaderBdAd", "getAd =" + ad);
        return ad;
    }
}
