/*
 * Builds one analytics event: create names it, put calls add fields to a JSON object, and send
 * merges common user, device and app fields before handing it to the shared SensorsDataAPI
 * instance. The common fields are written last, so they replace any caller field with the same
 * key, such as client_time or userId.
 */
package com.meltezo.novel.sdk.model_layer.data.analytics;

import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.DateUtils;
import com.meltezo.novel.sdk.utils.DeviceInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsEvent {
    private String eventName;
    private JSONObject properties;

    private SensorsEvent(String eventName) {
        this.eventName = eventName;
        properties = new JSONObject();
    }

    public static SensorsEvent create(String eventName) {
        return new SensorsEvent(eventName);
    }

    private SensorsEvent sendEvent(boolean debug) {
        fillCommonProperties();
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(ContextHolder.getContext());
        // With no shared instance yet, the event is dropped without notice; in debug mode a second
        // call on the instance follows the event call.
        if (sensorsDataAPI == null) return this;
        sensorsDataAPI.a(eventName, properties);
        if (debug) {
            sensorsDataAPI.k();
        }
        return this;
    }

    private void fillCommonProperties() {
        // A JSONException stops filling at that key, so the later common fields are missing from
        // the event.
        try {
            // For app type 0, anonymity and user id come from UserManager; for any other type they
            // come from NovelSdk's teenager flag and user id.
            boolean isAnonymity = NovelSdk.getInstance().getAppType() == 0 ? UserManager.isGuest() : NovelSdk.getInstance().isTeenager();
            // area is always 0 when app type is 0.
            boolean area = NovelSdk.getInstance().getAppType() != 0 ? NovelSdk.getInstance().isPersonalized() : false;
            String userId = NovelSdk.getInstance().getAppType() == 0 ? UserManager.getInstance().getUserId() + "" : NovelSdk.getInstance().getUserId();
            properties.put("userId", userId);
            properties.put("device_id", DeviceInfo.getAndroidId());
            properties.put("app_version", NovelSdk.getInstance().getVersionName());
            properties.put("channel", NovelSdk.getInstance().getChannel());
            properties.put("model", DeviceInfo.getModel());
            properties.put("product", 4);
            properties.put("client_time", DateUtils.now());
            properties.put("is_anonymity", isAnonymity ? 1 : 0);
            properties.put("area", area ? 1 : 0);
            properties.put("os", "Android");
            properties.put("host_app", NovelSdk.getInstance().getAppType());
            properties.put("imei", DeviceInfo.getImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SensorsEvent send() {
        return sendEvent(NovelSdk.getInstance().isDebug());
    }

    /**
     * org.json rejects NaN and infinite doubles with JSONException; the field is skipped and the
     * chain continues.
     */
    public SensorsEvent put(String name, double value) {
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;

    }

    public SensorsEvent put(String name, int value) {
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;

    }

    public SensorsEvent put(String name, long value) {
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;

    }

    public SensorsEvent put(String name, String value) {
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;

    }


}
