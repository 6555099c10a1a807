/*
 * Static helpers, each sending one "AdData" event through SensorsEvent, tagged with the ad page,
 * action and type plus page-specific ids.
 */
package com.meltezo.novel.sdk.model_layer.data.analytics;

public class AdEventTracker {

    /**
     * The page is fixed to splash; only action and type come from the caller.
     */
    public static void trackSplashAd(String action, String ad_type) {
        SensorsEvent.create("AdData")
                .put("ad_page", "splash")
                .put("ad_action", action)
                .put("ad_type", ad_type)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    /**
     * The client_time set here is replaced at send by SensorsEvent's own timestamp.
     */
    public static void trackReadAd(String action, String ad_type, String articleId, String seasonId, String origin) {
        SensorsEvent.create("AdData")
                .put("ad_page", "read")
                .put("ad_action", action)
                .put("ad_type", ad_type)
                .put("article_id", articleId)
                .put("season_id", seasonId)
                .put("origin", origin)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    /**
     * Unlike the other two, the page comes from the caller, along with ad id and position.
     */
    public static void trackAdEvent(String page, String action, String ad_type, String ad_id, String ad_position) {
        SensorsEvent.create("AdData")
                .put("ad_page", page)
                .put("ad_action", action)
                .put("ad_type", ad_type)
                .put("ad_id", ad_id)
                .put("ad_position", ad_position)
                .put("client_time", System.currentTimeMillis())
                .send();
    }
}
