/*
 * Inserts ad pages into a chapter's list of reader items. The constructor reads the ad pool and
 * the page interval once from AdConfigManager. fillAds then walks the list and places an AdItem
 * after every interval-th text page, except at the list's end. Finally it appends one chapter-end
 * ad drawn from a separate pool. A failed pick is reported as an analytics event.
 */
package com.meltezo.novel.sdk.buseness.reader.core.loader;

import com.meltezo.novel.sdk.buseness.reader.core.model.AdItem;
import com.meltezo.novel.sdk.buseness.reader.core.model.ReaderItem;
import com.meltezo.novel.sdk.buseness.reader.core.model.TextItem;
import com.meltezo.novel.sdk.buseness.reader.timing.AvoidAdManager;
import com.meltezo.novel.sdk.model_layer.data.ad.config.AdConfigManager;
import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdBean;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;

import java.util.List;

/**
 * 阅读器广告加载器
 */
public class ReaderAdLoader {
    /**
     * Pool for in-chapter ads; when it is empty or null, fillAds does nothing.
     */
    private List<AdBean> adConfigs;
    /**
     * Number of text pages between ads. The constructor replaces the default 2 with the configured
     * value, and zero or below disables insertion, which also avoids a modulo by zero.
     */
    private int interval = 2;

    public ReaderAdLoader() {
        loadAdConfig();
    }

    private void loadAdConfig() {
        adConfigs = AdConfigManager.getInstance().getReadAds();
        interval = AdConfigManager.getInstance().getIntervalPage();
        Logger.log("ReaderAdLoader", "广告配置：间隔 = " + interval, adConfigs);
    }

    /**
     * Copies type, app id, ad id and show type from one pick out of the pool onto the item. When
     * nothing can be picked, the item keeps its defaults and a failure event with adtype 1 is
     * sent, but the caller still inserts the item.
     */
    private void applyRandomAd(AdItem item) {
        if (EmptyUtils.isEmpty(adConfigs)) {
            return;
        }

        AdBean adBean = AdConfigManager.getInstance().pickAvailableAd(adConfigs);

        if (EmptyUtils.isNotEmpty(adBean)) {
            item.setType(adBean.getType());
            item.setAppId(adBean.getAppId());
            item.setAdId(adBean.getAdId());
            item.setShowType(adBean.getAdType());

            Logger.log("ReaderAdLoader", "RandomAd", "type = " + adBean.getType(),
                    "adShowType = " + adBean.getAdType(),
                    "appId = " + adBean.getAppId(),
                    "adId = " + adBean.getAdId());
        } else {
            UmengEvent.create("content_adexposure_fail").put("adtype", "1").send();
        }

    }

    /**
     * Mutates items in place, so the list must support adding at an index. Example with interval 2
     * and text pages T0 to T4: ads go after T1 and T3, giving T0 T1 A T2 T3 A T4, and none goes
     * after T4 because it is last.
     */
    public void fillAds(List<ReaderItem> items) {
        // 避免广告
        if (AvoidAdManager.getInstance().isAvoidingAd()) return;
        // 未获取到广告配置
        if (EmptyUtils.isEmpty(adConfigs)) return;
        // 间隔大于0
        if (interval <= 0) return;

        // Also guarantees that a last element exists for the chapter-end ad below.
        if (EmptyUtils.isEmpty(items)) return;

        Logger.log("ReaderAdLoader", "-------------------------填充广告-------------------------");

        // Counts only TextItem entries, so inserted ads never shift the rhythm.
        int count = 0;

        for (int i = 0; i < items.size(); i++) {
            ReaderItem item = items.get(i);
            if (item instanceof TextItem) {
                count++;

                // The bound check keeps an interval ad from becoming the final page.
                if (count % interval == 0 && (i + 1) < items.size()) {
                    AdItem adItem = new AdItem();
                    adItem.bookId = item.bookId;
                    adItem.bookName = item.bookName;
                    adItem.id = item.id;
                    adItem.chapterName = item.chapterName;
                    adItem.progressText = item.progressText;
                    applyRandomAd(adItem);

                    if ((i + 1) < items.size()) {
                        items.add(i + 1, adItem);
                        Logger.log("ReaderAdLoader", "填充位置：" + (i + 1));
                        //记住位置，下次循环从当前位置的下一位开始
                        i = i + 1;
                    } else {
                        items.add(adItem);
                        Logger.log("ReaderAdLoader", "填充位置：" + items.size());
                    }

                }

            }

        }

        // The chapter-end ad is appended even when no interval ad was placed. It copies metadata
        // from the current last item and is flagged chapterEnd; a failed pick sends adtype 3.
        AdBean adBean = AdConfigManager.getInstance().pickAvailableAd(AdConfigManager.getInstance().getChapterEndAloneAds());
        if (EmptyUtils.isNotEmpty(adBean)) {
            AdItem adItem = new AdItem();
            adItem.bookId = items.get(items.size() - 1).bookId;
            adItem.bookName = items.get(items.size() - 1).bookName;
            adItem.id = items.get(items.size() - 1).id;
            adItem.chapterName = items.get(items.size() - 1).chapterName;
            adItem.progressText = items.get(items.size() - 1).progressText;

            adItem.setType(adBean.getType());
            adItem.setAppId(adBean.getAppId());
            adItem.setAdId(adBean.getAdId());
            adItem.setShowType(adBean.getAdType());
            adItem.setChapterEnd(true);
            items.add(adItem);

            Logger.log("ReaderAdLoader", "章节结尾广告页",
                    "type = " + adBean.getType(),
                    "adShowType = " + adBean.getAdType(),
                    "appId = " + adBean.getAppId(),
                    "adId = " + adBean.getAdId());

        } else {
            UmengEvent.create("content_adexposure_fail").put("adtype", "3").send();
        }

        Logger.log("ReaderAdLoader", "-------------------------填充完成-------------------------");
    }
}
