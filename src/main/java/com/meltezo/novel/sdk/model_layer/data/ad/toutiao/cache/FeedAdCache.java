/*
 * Keeps one list of feed ads per code id and fetches a new batch only when that id's list is empty
 * and no fetch for it is marked as running. getFeedAds writes the appId into the ad manager and
 * returns one of three things: the cached list, nothing, or the stream from requestFeedAds. That
 * stream runs a FeedAdRequest, appends the batch to the cached list and emits that list. Ads are
 * never taken out of a list here; callers get the list object itself.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.toutiao.cache;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.meltezo.novel.sdk.model_layer.data.toutiao.TTAdInitializer;
import com.meltezo.novel.sdk.model_layer.data.ad.toutiao.request.FeedAdRequest;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class FeedAdCache {
    private Map<String, List<TTFeedAd>> adCache = new ConcurrentHashMap<>();
    /**
     * Code ids whose fetch is running; isLoading only checks presence, and each true mark is
     * cleared by one false.
     */
    private List<String> loadingKeys = new ArrayList<>();

    private static class Holder {
        private static final FeedAdCache INSTANCE = new FeedAdCache();
    }

    public static FeedAdCache getInstance() {
        return Holder.INSTANCE;
    }

    private void setLoading(String codeId, boolean isLoading) {
        if (loadingKeys == null) return;
        if (isLoading) loadingKeys.add(codeId);
        else loadingKeys.remove(codeId);
    }

    private boolean isLoading(String codeId) {
        return EmptyUtils.isNotEmpty(loadingKeys) && loadingKeys.indexOf(codeId) != -1;
    }

    private synchronized Observable<List<TTFeedAd>> requestFeedAds(final String codeId) {
        // The id is marked when the stream is built, before subscription, and stays marked until
        // the stream emits or fails.
        setLoading(codeId, true);
        return Observable.just(codeId)
                .flatMap(new Function<String, ObservableSource<List<TTFeedAd>>>() {
                    @Override
                    public ObservableSource<List<TTFeedAd>> apply(String codeId) {
                        return new FeedAdRequest(codeId);
                    }
                })
                .flatMap(new Function<List<TTFeedAd>, ObservableSource<List<TTFeedAd>>>() {
                    @Override
                    public ObservableSource<List<TTFeedAd>> apply(List<TTFeedAd> ttFeedAdList) {
                        Logger.debug("TTAd", "getTTFeedAd success --> " + EmptyUtils.sizeOf(ttFeedAdList));
                        List<TTFeedAd> list = adCache.get(codeId);
                        if (list == null) {
                            list = new Vector<>(5);
                            adCache.put(codeId, list);
                        }
                        // Appends only while the list holds at most 5 ads: at 5 a 3-ad batch makes
                        // 8, and at 6 or more the batch is dropped.
                        if (list.size() <= 5)
                            list.addAll(ttFeedAdList);
                        setLoading(codeId, false);
                        return Observable.just(list);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        setLoading(codeId, false);
                    }
                });
    }

    /**
     * Sets appId on the shared ad manager before any lookup. An empty appId or codeId returns
     * Observable.empty() without a request.
     */
    public Observable<List<TTFeedAd>> getFeedAds(String appId, String codeId) {
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(codeId)) {
            return Observable.empty();
        } else {
            TTAdInitializer.getAdManager(ContextHolder.getContext()).setAppId(appId);
            List<TTFeedAd> list = adCache.get(codeId);
            if (EmptyUtils.isNotEmpty(list)) {
                //缓存中已有广告则直接返回
                return Observable.just(list);
            } else {
                // The empty entry is stored but list stays null, so size below is 0; the fetched
                // batch is later appended into this ArrayList.
                if (list == null) {
                    adCache.put(codeId, new ArrayList<TTFeedAd>(5));
                }
                //没有就从网里取
                int size = EmptyUtils.sizeOf(list);
                // Here the list is null or empty, so only the running mark decides between a new
                // request and an empty result.
                if (size < 1 && !isLoading(codeId)) {
                    return requestFeedAds(codeId);
                } else {
                    return Observable.empty();
                }
            }
        }
    }
}
