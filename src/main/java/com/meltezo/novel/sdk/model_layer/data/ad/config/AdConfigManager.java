/*
 * Keeps the ad slot lists and reader display settings from the ad config service in one shared
 * instance. loadConfig requests the config asynchronously. A non-empty success response goes
 * through applyConfig, and the observer's showToast callback parses the bundled adConfigList.json
 * asset and applies it the same way. applyConfig drops zero-weight entries and preloads three slot
 * lists through AdRouter. Callers pass a slot list to pickRandom for a plain weighted draw, or to
 * pickAvailableAd, which first keeps only entries whose ad is already cached.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.config;

import com.meltezo.novel.sdk.model_layer.network.ApiClient;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.ad.AdRouter;
import com.meltezo.novel.sdk.model_layer.data.ad.config.api.AdConfigApi;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdBean;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdConfigBean;
import com.meltezo.novel.sdk.model_layer.data.ad.config.params.AdConfigBase;
import com.meltezo.novel.sdk.model_layer.data.ad.baidu.cache.BaiduAdManager;
import com.meltezo.novel.sdk.model_layer.data.gdt.cache.GdtNativeAdPool;
import com.meltezo.novel.sdk.model_layer.data.ad.toutiao.cache.ReaderAdCache;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 广告
 */
public class AdConfigManager {
    /**
     * Each list stays null until a config is applied. The lists come from the parsed bean and are
     * later filtered, and pickAvailableAd reorders them in place.
     */
    private List<AdBean> readAds, searchAds, categoryAds, bookDescAds, chapterEndAds, bookEndAds, chapterEndAloneAds;
    /**
     * Holds 2 until a config arrives; applyConfig then copies the bean's value, which is 0 when
     * the JSON has no intervalPage.
     */
    private int intervalPage = 2;
    private int middleStyle;
    private String activityImgUrl, activityLinkUrl, bottomImageUrl;

    private final Random random = new Random();

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates a single instance.
     */
    private static class SingletonHolder {
        private static final AdConfigManager instance = new AdConfigManager();
    }

    private AdConfigManager() {

    }

    /**
     * Overwrites every config field, so a later config fully replaces an earlier one. Filtering
     * runs before preloading, so zero-weight entries are never preloaded; the search, category,
     * book-description and book-end lists are stored but not preloaded.
     */
    private void applyConfig(AdConfigBean adConfigBean) {
        intervalPage = adConfigBean.getIntervalPage();
        readAds = removeZeroWeight(adConfigBean.getReadAds());
        searchAds = removeZeroWeight(adConfigBean.getSearchAds());
        categoryAds = removeZeroWeight(adConfigBean.getCategoryAds());
        bookDescAds = removeZeroWeight(adConfigBean.getBookDescAds());
        chapterEndAds = removeZeroWeight(adConfigBean.getChapterEndAds());
        bookEndAds = removeZeroWeight(adConfigBean.getBookEndAds());
        chapterEndAloneAds = removeZeroWeight(adConfigBean.getChapterEndAloneAds());
        AdRouter.getInstance().preloadAll(readAds);
        AdRouter.getInstance().preloadAll(chapterEndAds);
        AdRouter.getInstance().preloadAll(chapterEndAloneAds);
        bottomImageUrl = adConfigBean.getBottomImageUrl();
        middleStyle = adConfigBean.getMiddleStyle();
        activityImgUrl = adConfigBean.getActivityImgUrl();
        activityLinkUrl = adConfigBean.getActivityLinkUrl();
    }

    /**
     * Removes in place and walks backwards so a removal never shifts an unvisited index: with
     * weights [1, 0, 0, 3] a forward index loop would skip the second 0. Null or empty input is
     * returned as is.
     */
    private List<AdBean> removeZeroWeight(List<AdBean> adBeans) {
        if (EmptyUtils.isNotEmpty(adBeans)) {
            for (int i = adBeans.size() - 1; i >= 0; i--) {
                if (adBeans.get(i).getPercent() == 0) {
                    adBeans.remove(i);
                }
            }
        }
        return adBeans;
    }

    public static AdConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 根据权重随机返回广告
     */
    public AdBean pickRandom(List<AdBean> list) {
        if (EmptyUtils.isEmpty(list)) {
            return null;
        }

        int totalPercent = 0;
        for (AdBean bean : list) {
            totalPercent += bean.getPercent();
        }

        // The draw covers 0..total inclusive. Example: weights 3 and 1 give a total of 4; targets
        // 0 to 3 reach zero or below on the first bean, while target 4 leaves 1 and then 0 on the
        // second, so the first wins 4 of 5 draws.
        int target = random.nextInt(totalPercent + 1);

        for (AdBean bean : list) {
            target -= bean.getPercent();
            if (target <= 0) {
                return bean;
            }
        }

        // Reached only when the running subtraction never drops to zero or below.
        return list.get(list.size() - 1);
    }

    /**
     * Each call sends a new request and the result is applied later, so a caller that triggered it
     * still sees the old value.
     */
    public void loadConfig() {
        ServiceRegistry.getInstance().getService(AdConfigApi.class)
                .fetchAdConfig(AdConfigBase.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.mainThread())
                .subscribe(new ResponseObserver<AdConfigBean>() {
                    public void handleConfig(AdConfigBean response) {
                        if (EmptyUtils.isNotEmpty(response)) {
                            applyConfig(response);
                        }
                    }

                    @Override
                    public void onSuccess(AdConfigBean response) {
                        handleConfig(response);
                    }

                    // Falls back on the bundled asset, decoded as UTF-8 and parsed with the shared
                    // Gson instance; any exception is printed and leaves the current fields
                    // untouched.
                    @Override
                    public void showToast(String msg) {
                        InputStream in = null;
                        try {
                            in = ContextHolder.getContext().getAssets().open("adConfigList.json");
                            int length = in.available();
                            byte[] buffer = new byte[length];
                            in.read(buffer);
                            in.close();
                            String result = new String(buffer, "utf-8");
                            AdConfigBean bean = ApiClient.getInstance().getGson().fromJson(result, AdConfigBean.class);
                            if (EmptyUtils.isNotEmpty(bean)) {
                                applyConfig(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 按权重随机获取一个已缓存可用的广告（百度广告只在没有其他可用广告时加入）
     */
    public AdBean pickAvailableAd(List<AdBean> list) {
        if (EmptyUtils.isEmpty(list)) {
            return null;
        }

        // 百度广告排到后面
        Collections.sort(list, new Comparator<AdBean>() {
            @Override
            public int compare(AdBean o1, AdBean o2) {
                return o1.getType() == 2 ? 1 : -1;
            }
        });

        List<AdBean> availableAds = new ArrayList<>();
        // 已加入其他广告后不再加入百度广告
        boolean hasOtherAd = false;
        // Type 1 is checked in the GDT native pool and type 18 in the reader cache; other types
        // are ignored. Example: a cached type-1 entry plus a cached type-2 entry yield only the
        // type-1 entry, and a type-2 entry is kept only when no type-1 or type-18 entry was
        // cached.
        for (AdBean adBean : list) {
            switch (adBean.getType()) {
                case 1:
                    if (GdtNativeAdPool.getInstance().hasAd(adBean.getAppId(), adBean.getAdId())) {
                        availableAds.add(adBean);
                        hasOtherAd = true;
                    }
                    break;
                case 18:
                    if (ReaderAdCache.getInstance().hasAd(adBean.getAppId(), adBean.getAdId())) {
                        availableAds.add(adBean);
                        hasOtherAd = true;
                    }
                    break;
                case 2:
                    if (!hasOtherAd && BaiduAdManager.getInstance().hasAd(adBean.getAppId(), adBean.getAdId())) {
                        availableAds.add(adBean);
                    }
                    break;
                default:
                    break;
            }
        }
        int totalPercent = 0;
        for (AdBean bean : availableAds) {
            totalPercent += bean.getPercent();
        }
        // Same weighted draw as pickRandom. With no available ads the total is 0, nextInt(1)
        // returns 0, the loop has nothing to visit, and null is returned.
        int target = random.nextInt(totalPercent + 1);
        for (AdBean bean : availableAds) {
            target -= bean.getPercent();
            if (target <= 0) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Here and in the other slot getters below, a null list starts loadConfig and the getter still
     * returns null, since the request completes asynchronously.
     */
    public List<AdBean> getReadAds() {
        if (readAds == null) {
            loadConfig();
        }
        return readAds;
    }

    public List<AdBean> getSearchAds() {
        if (searchAds == null) {
            loadConfig();
        }
        return searchAds;
    }

    public List<AdBean> getCategoryAds() {
        if (categoryAds == null) {
            loadConfig();
        }
        return categoryAds;
    }

    public List<AdBean> getBookDescAds() {
        if (bookDescAds == null) {
            loadConfig();
        }
        return bookDescAds;
    }

    public List<AdBean> getChapterEndAds() {
        if (chapterEndAds == null) {
            loadConfig();
        }
        return chapterEndAds;
    }

    public List<AdBean> getBookEndAds() {
        if (bookEndAds == null) {
            loadConfig();
        }
        return bookEndAds;
    }

    public int getIntervalPage() {
        return intervalPage;
    }

    public int getMiddleStyle() {
        return middleStyle;
    }

    public String getActivityImgUrl() {
        return activityImgUrl == null ? "" : activityImgUrl;
    }

    public String getActivityLinkUrl() {
        return activityLinkUrl == null ? "" : activityLinkUrl;
    }

    /**
     * Unlike the other slot getters, this never starts a load and may return null.
     */
    public List<AdBean> getChapterEndAloneAds() {
        return chapterEndAloneAds;
    }

    public String getBottomImageUrl() {
        return bottomImageUrl == null ? "" : bottomImageUrl;
    }
}
