/*
 * Static helpers that turn app actions into SensorsEvent events: app requests, usage spans, clicks
 * on books, buttons, categories and links, shelf additions, reading exposures and page views. Each
 * builds one event, adds its fields and sends it at once. Several share the AppClick event name
 * and differ only in the fields they add. Click helpers that report gender read it from
 * AppSettings at call time.
 */
package com.meltezo.novel.sdk.model_layer.data.analytics;

import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.log.Logger;

public class AppEventTracker {
    public static long lastUseTime;

    /**
     * status true is sent as 1 and false as 0, so the field stays numeric.
     */
    public static void trackAppRequest(int type, long time, boolean status) {
        Logger.debug("shit", "打点applicationResquest：type = " + type + ",time = " + time);
        // No client_time is put here; SensorsEvent still adds one at send.
        SensorsEvent.create("ApplicationResquest")
                .put("type", type)
                .put("article_time", time)
                .put("status", status ? 1 : 0)
                .send();
    }

    /**
     * Begin and end times come from the caller, while the client_time put below is overwritten at
     * send.
     */
    public static void trackAppUse(long userId, int minus, long begin_time, long end_time) {
        SensorsEvent.create("AppUse")
                .put("userid", userId)
                .put("minus", minus)
                .put("begin_time", begin_time)
                .put("end_time", end_time)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    public static void trackBookClick(long article_id, String article_name, String source) {
        // Gender settings 0 and 1 map to two fixed labels, and any other value, such as 2 or -1,
        // maps to a third; the same switch recurs in three more click helpers.
        int gender = AppSettings.getInstance().getGender();
        String gender2;
        switch (gender) {
            case 0:
                gender2 = "男";
                break;
            case 1:
                gender2 = "女";
                break;
            default:
                gender2 = "未知";
                break;
        }
        // article_id goes in through the long overload of put, so it stays numeric in the event.
        SensorsEvent.create("AppClick")
                .put("element_page", "书城页")
                .put("element_name", "书籍点击")
                .put("gender", gender2)
                .put("article_id", article_id)
                .put("article_name", article_name)
                .put("source", source)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    /**
     * isFirstRecord is sent as an int, not turned into a label.
     */
    public static void trackAddButtonClick(String page, int isFirstRecord) {
        SensorsEvent.create("AppClick")
                .put("element_page", page)
                .put("element_name", "添加按钮")
                .put("is_first_record", isFirstRecord)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    /**
     * Flags become labels: is_eye picks one of two words and pattern picks a night or day label.
     * line_Space is a float widened to double for put, so 1.5f is stored as 1.5.
     */
    public static void trackNewsExposure(String page_name, int pull_num, long article_id, long season_id, String source, int font_size, int background, boolean is_eye, int bright, float line_Space, boolean pattern) {
        SensorsEvent.create("AppNewsExposure")
                .put("page_name", page_name)
                .put("pull_num", pull_num)
                .put("article_id", article_id)
                .put("season_id", season_id)
                .put("source", source)
                .put("font_size", font_size)
                .put("background", background)
                .put("is_eye", is_eye ? "是" : "否")
                .put("bright", bright)
                .put("line_space", line_Space)
                .put("pattern", pattern ? "夜间" : "白天")
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    public static void trackElementClick(String page, String element_name) {
        // Same gender mapping as trackBookClick, sent with only page and element name.
        int gender = AppSettings.getInstance().getGender();
        String gender2;
        switch (gender) {
            case 0:
                gender2 = "男";
                break;
            case 1:
                gender2 = "女";
                break;
            default:
                gender2 = "未知";
                break;
        }
        SensorsEvent.create("AppClick")
                .put("element_page", page)
                .put("element_name", element_name)
                .put("gender", gender2)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    /**
     * Sends the caller's anonymity value and no gender, unlike the other click helpers.
     */
    public static void trackElementClickWithAnonymity(String page, String element_name,int anonymity) {
        SensorsEvent.create("AppClick")
                .put("element_page", page)
                .put("element_name", element_name)
                .put("anonymity", anonymity)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    public static void trackCategoryClick(String page, String element_name, long articleId, String category) {
        // Adds article id and category to the gendered click fields.
        int gender = AppSettings.getInstance().getGender();
        String gender2;
        switch (gender) {
            case 0:
                gender2 = "男";
                break;
            case 1:
                gender2 = "女";
                break;
            default:
                gender2 = "未知";
                break;
        }
        SensorsEvent.create("AppClick")
                .put("element_page", page)
                .put("element_name", element_name)
                .put("gender", gender2)
                .put("article_id", articleId)
                .put("category", category)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    public static void trackElementUriClick(String page, String element_name, String element_uri) {
        // Adds the element URI to the gendered click fields.
        int gender = AppSettings.getInstance().getGender();
        String gender2;
        switch (gender) {
            case 0:
                gender2 = "男";
                break;
            case 1:
                gender2 = "女";
                break;
            default:
                gender2 = "未知";
                break;
        }
        SensorsEvent.create("AppClick")
                .put("element_page", page)
                .put("element_name", element_name)
                .put("gender", gender2)
                .put("element_uri", element_uri)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    /**
     * Unlike the click helpers, every id here, including articleId, is passed as a string.
     */
    public static void trackAddShelf(String userid, String category, String source, String articleId) {
        SensorsEvent.create("AddShelf")
                .put("userid", userid)
                .put("article_id", articleId)
                .put("category", category)
                .put("source", source)
                .put("client_time", System.currentTimeMillis())
                .send();
    }

    /**
     * Records a page view with its source; common user and device fields are added by
     * SensorsEvent.
     */
    public static void trackPageView(String page_name, String source) {
        SensorsEvent.create("AppPageView")
                .put("page_name", page_name)
                .put("source", source)
                .put("client_time", System.currentTimeMillis())
                .send();
    }
}
