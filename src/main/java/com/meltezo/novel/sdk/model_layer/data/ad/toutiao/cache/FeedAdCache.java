package com.meltezo.novel.sdk.model_layer.data.ad.toutiao.cache;

import b.a.d.d_2;
import b.a.d.e;
import b.a.j_2;
import b.a.k;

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

/**
 * Process-wide singleton; the holder class creates it on the first getInstance call, and JVM class
 * initialisation makes that thread-safe.
 */
public class FeedAdCache {
    private Map<String, List<TTFeedAd>> adCache = new ConcurrentHashMap<>();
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
        return EmptyUtils.isNotEmpty(loadingKeys) && loadingKeys.indexOf(codeId) == -1;
    }

    /**
     * Marks codeId as loading, then clears the mark on both success and error.
     */
    private synchronized j_2<List<TTFeedAd>> requestFeedAds(final String codeId) {
        setLoading(codeId, true);
        return j_2.b(codeId)
                .a(new e<String, k<List<TTFeedAd>>>() {
                    @Override
                    public k<List<TTFeedAd>> a(String codeId) {
                        return new FeedAdRequest(codeId);
                    }
                })
                .a(new e<List<TTFeedAd>, k<List<TTFeedAd>>>() {
                    @Override
                    public k<List<TTFeedAd>> a(List<TTFeedAd> ttFeedAdList) {
                        Logger.debug("TTAd", "getTTFeedAd success --> " + EmptyUtils.sizeOf(ttFeedAdList));
                        List<TTFeedAd> list = adCache.get(codeId);
                        if (list == null) {
                            // Capacity 5 is only the starting size; the Vector grows past it.
                            list = new Vector<>(5);
                            adCache.put(codeId, list);
                        }
                        // Appends only while five or fewer are cached, so one batch can overshoot:
                        // 5 cached + 3 loaded = 8; at 6 the batch is dropped.
                        if (list.size() <= 5)
                            list.addAll(ttFeedAdList);
                        setLoading(codeId, false);
                        // Returns the whole cached list for codeId, not only the batch just
                        // loaded.
                        return j_2.b(list);
                    }
                })
                .a(new d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        setLoading(codeId, false);
                    }
                });
    }

    /**
     * Sets appId on the shared ad manager before any lookup. An empty appId or codeId returns
     * j_2.c() without a request.
     */
    public j_2<List<TTFeedAd>> getFeedAds(String appId, String codeId) {
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(codeId)) {
            return j_2.c();
        } else {
            TTAdInitializer.getAdManager(ContextHolder.getContext()).setAppId(appId);
            List<TTFeedAd> list = adCache.get(codeId);
            // Cached ads are returned without removal, so every caller gets the same list.
            if (EmptyUtils.isNotEmpty(list)) {
                //缓存中已有广告则直接返回
                return j_2.b(list);
            } else {
                if (list == null) {
                    adCache.put(codeId, new ArrayList<TTFeedAd>(5));
                }
                //没有就从网里取
                int size = EmptyUtils.sizeOf(list);
                if (size < 1 && !isLoading(codeId)) {
                    return requestFeedAds(codeId);
                } else {
                    return j_2.c();
                }
            }
        }
    }
}
