/*
 * Routes ad fetches and preloads to a per-channel cache chosen by a numeric channel type: 1 goes
 * to GdtNativeAdPool, 18 to ReaderAdCache and 2 to BaiduAdManager. getAd passes the app and code
 * ids through and returns whatever that cache returns, typed only as Object. preloadAll walks a
 * config list and asks the matching cache to preload each entry.
 */
package com.meltezo.novel.sdk.model_layer.data.ad;

import com.meltezo.novel.sdk.model_layer.data.ad.baidu.cache.BaiduAdManager;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdBean;
import com.meltezo.novel.sdk.model_layer.data.gdt.cache.GdtNativeAdPool;
import com.meltezo.novel.sdk.model_layer.data.ad.toutiao.cache.ReaderAdCache;

import java.util.List;

public class AdRouter {

    private static AdRouter instance;

    /**
     * Creates the shared router on the first call and checks again inside the class lock, so two
     * racing first calls build only one instance.
     */
    public static AdRouter getInstance() {
        if (instance == null) {
            synchronized (AdRouter.class) {
                if (instance == null) {
                    instance = new AdRouter();
                }
            }
        }
        return instance;
    }

    /**
     * 按渠道类型从对应的广告缓存中取一条广告，未知渠道返回 null
     */
    public Object getAd(int channelId, String appId, String codeId) {
        // Any other channel id falls through to the null return without touching a cache.
        switch (channelId) {
            case 1: {
                return GdtNativeAdPool.getInstance().getAd(appId, codeId);
            }
            case 18: {
                return ReaderAdCache.getInstance().popAd(appId, codeId);
            }
            case 2: {
                return BaiduAdManager.getInstance().getAd(appId, codeId);
            }
        }
        return null;
    }

    /**
     * Entries whose type is not 1, 18 or 2 are skipped. A null list throws NullPointerException at
     * the loop.
     */
    public void preloadAll(List<AdBean> ads) {
        for (AdBean ad : ads) {
            switch (ad.getType()) {
                case 1: {
                    GdtNativeAdPool.getInstance().preloadAd(ad.getAppId(),
                            ad.getAdId());
                    break;
                }
                case 18: {
                    ReaderAdCache.getInstance().preloadAd(ad.getAppId(),
                            ad.getAdId());
                    break;
                }
                case 2: {
                    BaiduAdManager.getInstance().preloadAd(ad.getAppId(),
                            ad.getAdId());
                    break;
                }
            }
        }
    }
}
