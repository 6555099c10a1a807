/*
 * Builds one Umeng event as string pairs and sends it through MobclickAgent. The common fields are
 * filled in the constructor, so a later put with the same key replaces them, the reverse of
 * SensorsEvent.
 */
package com.meltezo.novel.sdk.model_layer.data.analytics;

import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengEvent {
    private String eventId;
    private Map<String, String> params;

    private UmengEvent(String eventId) {
        this.eventId = eventId;
        this.params = new HashMap<String, String>();
        fillCommonParams();
    }

    public static UmengEvent create(String eventId) {
        return new UmengEvent(eventId);
    }

    private void fillCommonParams() {
        boolean isAnonymity = NovelSdk.getInstance().getAppType() == 0 ? UserManager.isGuest() : NovelSdk.getInstance().isTeenager();
        // App type 0 reads the id from UserManager and turns it into a string; other types use
        // NovelSdk's id.
        String userId = NovelSdk.getInstance().getAppType() == 0 ? UserManager.getInstance().getUserId() + "" : NovelSdk.getInstance().getUserId();
        // Start counts 0 and 1 mark a new user, so is_newUser is "1"; a count of 2 or more gives
        // "0".
        boolean isNewUser = AppSettings.getInstance().getStartCount() < 2;

        params.put("userId",userId);
        params.put("app_version", NovelSdk.getInstance().getVersionName());
        params.put("is_anonymity", isAnonymity ? "1" : "0");
        params.put("is_newUser", isNewUser ? "1" : "0");
    }

    public UmengEvent put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void send() {
        MobclickAgent.onEvent(ContextHolder.getContext(), eventId, params);
    }
}
