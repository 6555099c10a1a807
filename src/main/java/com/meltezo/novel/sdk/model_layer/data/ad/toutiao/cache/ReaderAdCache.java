/*
 * Keeps a queue of feed ads per appId and ad id and tries to hold at least 5 in each. hasAd,
 * preloadAd and popAd call requestAd when a queue is missing or empty; preloadAd and popAd also
 * call it when a queue is below 5. requestAd fetches one batch on an io thread, and each batch
 * that leaves the queue under 5 starts another. A string key marks a running fetch, so at most one
 * request per pair is in flight, and all map and mark changes hold this object's monitor.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.toutiao.cache;

import io.reactivex.schedulers.Schedulers;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.meltezo.novel.sdk.model_layer.data.toutiao.TTAdInitializer;
import com.meltezo.novel.sdk.model_layer.data.ad.toutiao.request.FeedAdRequest;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderAdCache {

    private Map<String, Map<String, List<TTFeedAd>>> adCache = new HashMap<>();
    private List<String> loadingKeys = new ArrayList<>();
    private static ReaderAdCache instance;

    public static ReaderAdCache getInstance() {
        if (instance == null) {
            synchronized (ReaderAdCache.class) {
                if (instance == null) {
                    instance = new ReaderAdCache();
                }
            }
        }
        return instance;
    }

    private synchronized void setLoading(String appId, String adId, boolean isLoading) {
        if (loadingKeys == null) return;
        // The key joins both ids with a hyphen; for example, appId "a" and adId "7" give "a-7".
        String key = appId + "-" + adId;
        if (isLoading) loadingKeys.add(key);
        else loadingKeys.remove(key);
    }

    private synchronized void requestAd(final String appId, final String adId) {
        if (isLoading(appId, adId)) return;
        setLoading(appId, adId, true);
        TTAdInitializer.getAdManager(ContextHolder.getContext()).setAppId(appId);
        Logger.debug("ReaderTTAd", "开始请求广告：appId = " + appId + "; adId = " + adId);
        // subscribe returns at once; the mark set above is cleared only by onError or onAdsLoaded.
        new FeedAdRequest(adId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ClickObserver() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("ReaderTTAd", "请求广告失败：appId = " + appId + "; adId = " + adId);
                        setLoading(appId, adId, false);
                    }

                    public void onAdsLoaded(List<TTFeedAd> ttFeedAdList) {
                        // Runs on an io thread, so it takes the same monitor as the synchronized
                        // methods before touching the maps; requestAd below re-enters that
                        // monitor.
                        synchronized (ReaderAdCache.this) {
                        if (adCache.get(appId) == null)
                            adCache.put(appId, new HashMap<String, List<TTFeedAd>>());
                        if (adCache.get(appId).get(adId) == null)
                            adCache.get(appId).put(adId, new ArrayList<TTFeedAd>());

                        adCache.get(appId).get(adId).addAll(ttFeedAdList);
                        setLoading(appId, adId, false);
                        Logger.debug("ReaderTTAd", "请求到广告：appId = " + appId + "; adId = " + adId);
                        Logger.debug("ReaderTTAd", "请求了：" + (EmptyUtils.isEmpty(ttFeedAdList) ? 0 : ttFeedAdList.size()));
                        Logger.debug("ReaderTTAd", "当前广告缓存数：" + adCache.get(appId).get(adId).size());
                        // Refill loop: from 0, a 3-ad batch leaves 3 and asks again, and the next
                        // batch makes 6 and stops; an empty batch arrives as onError and ends the
                        // loop.
                        if (adCache.get(appId).get(adId).size() < 5) {
                            Logger.debug("ReaderTTAd", "广告不够了，请求广告");
                            requestAd(appId, adId);
                        }
                        }
                    }

                    // 将收到的广告列表交给 onAdsLoaded 处理
                    @Override
                    public void onNext(Object o) {
                        // The stream's items are lists of TTFeedAd, so the raw cast hands them
                        // straight to onAdsLoaded.
                        onAdsLoaded((List) o);
                    }
                });
    }

    private boolean isLoading(String appId, String adId) {
        String key = appId + "-" + adId;
        return EmptyUtils.isNotEmpty(loadingKeys) && loadingKeys.indexOf(key) != -1;
    }

    public synchronized boolean hasAd(String appId, String adId) {
        try {
            // A missing appId map makes get(adId) throw, and the catch below turns that into a
            // request and false.
            boolean hasAd = EmptyUtils.isNotEmpty(adCache.get(appId).get(adId));
            if (!hasAd) {
                requestAd(appId, adId);
            }
            return hasAd;
        } catch (Exception e) {
            requestAd(appId, adId);
            return false;
        }
    }

    public synchronized void preloadAd(String appId, String adId) {
        // Also requests when the queue already holds 1 to 4 ads, so a caller can top up before
        // reading.
        if (EmptyUtils.isEmpty(adCache) || EmptyUtils.isEmpty(adCache.get(appId))
                || EmptyUtils.isEmpty(adCache.get(appId).get(adId)) || adCache.get(appId).get(adId).size() < 5) {
            requestAd(appId, adId);
            Logger.debug("ReaderTTAd", "perLoadAd，appId = " + appId + "; adId = " + adId);
        }
    }

    public synchronized TTFeedAd popAd(String appId, String adId) {
        TTFeedAd ads = null;
        Logger.debug("ReaderTTAd", "getAd，appId = " + appId + "; adId = " + adId);
        if (EmptyUtils.isEmpty(adCache) || EmptyUtils.isEmpty(adCache.get(appId)) || EmptyUtils.isEmpty(adCache.get(appId).get(adId))) {
            Logger.debug("ReaderTTAd", "getAd = null");
            requestAd(appId, adId);
            return null;
        }
        // Takes the oldest ad, since batches are appended at the end.
        ads = adCache.get(appId).get(adId).remove(0);
        Logger.debug("ReaderTTAd", "广告缓存数：" + adCache.get(appId).get(adId).size());
        // Popping from 5 leaves 4 and starts a refill; requestAd returns early if one is already
        // running.
        if (adCache.get(appId).get(adId).size() < 5) {
            Logger.debug("ReaderTTAd", "广告不够了，请求广告");
            requestAd(appId, adId);
        }
        Logger.debug("ReaderTTAd", "getAd =" + ads);
        return ads;
    }

}
