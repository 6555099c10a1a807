/*
 * Builds the common values sent with requests: a map of device, app, network and user fields, a
 * signature string, and a short network-type label. buildParams reads AppSettings, NovelSdk,
 * DeviceInfo, UserManager and the screen and ROM helpers on each call, so every map is new and
 * reflects the current state. getConnectionType supplies the map's connectiontype entry. buildSign
 * joins the app version, user ID and ticket with carets, encrypts the bytes with SafeAesEncryptor
 * and a key from NativeJni, and Base64-encodes the result.
 */
package com.meltezo.novel.sdk.model_layer.params;

import android.util.Base64;

import com.meltezo.android.jni.NativeJni;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.model_layer.crypto.SafeAesEncryptor;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.data.user.prefs.UserPrefs;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.DeviceInfo;
import com.meltezo.novel.sdk.utils.NetworkUtils;
import com.meltezo.novel.sdk.utils.RomVersionUtils;
import com.meltezo.novel.sdk.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    public static Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        // Gender comes from AppSettings, which returns 2 until a value has been stored.
        params.put("gender", AppSettings.getInstance().getGender());
        params.put("os", "Android");
        params.put("appVersion", NovelSdk.getInstance().getVersionName());
        params.put("os_version", DeviceInfo.getSdkVersion());
        // This dereferences NovelSdk's application, so the SDK must hold an application before
        // this builder runs.
        params.put("packageName", NovelSdk.getInstance().getApplication().getPackageName());
        params.put("h", ScreenUtils.getScreenHeight());
        params.put("w", ScreenUtils.getScreenWidth());
        params.put("connectiontype", getConnectionType());
        params.put("imei", DeviceInfo.getImei());
        params.put("androidId", DeviceInfo.getAndroidId());
        params.put("wifiMac", DeviceInfo.getWifiMacAddress());
        params.put("blueMac", DeviceInfo.getBluetoothAddress());
        params.put("markId", DeviceInfo.getBuildFingerprint());
        params.put("cpuModel", DeviceInfo.getCpuAbi());
        params.put("brand", DeviceInfo.getBrand());
        params.put("rom", RomVersionUtils.getRomVersion());
        params.put("androidModel", DeviceInfo.getModel());
        // androidVersion repeats the same SDK version value that is already sent as os_version.
        params.put("androidVersion", DeviceInfo.getSdkVersion());
        params.put("androidChannel", NovelSdk.getInstance().getChannel());
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("product", NovelSdk.getInstance().getAppType());
        return params;
    }

    // Encrypts "version^userId^ticket" with the native key and encodes it as URL-safe Base64 without line wraps.
    public static String buildSign() {
        StringBuilder signaturePlain = new StringBuilder();
        // With version 1.0, user 42 and ticket abc, the plain text is 1.0^42^abc.
        signaturePlain.append(NovelSdk.getInstance().getVersionName()).append("^").
                append(UserManager.getInstance().getUserId()).append("^").append(UserPrefs.getInstance().getTicket());
        // If encryption or encoding throws, the stack trace is printed and this initial value is
        // returned, so callers must accept an empty signature.
        String base64SignText = "";
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] encryptedBytes = SafeAesEncryptor.encrypt(signaturePlain.toString().getBytes(), NativeJni.a());
            // Padding is kept because NO_PADDING is not set.
            base64SignText = new String(Base64.encode(encryptedBytes, Base64.URL_SAFE | Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return base64SignText;
    }

    public static String getConnectionType() {
        String connectionType;
        // Only four network types get their own label, with TwoG reported as mobile; every other
        // type falls to the default literal unknow.
        switch (NetworkUtils.getNetworkType(ContextHolder.getContext())) {
            case TwoG:
                connectionType = "mobile";
                break;
            case WIFI:
                connectionType = "wifi";
                break;
            case FourG:
                connectionType = "4g";
                break;
            case ThirdG:
                connectionType = "3g";
                break;
            default:
                connectionType = "unknow";
                break;
        }
        return connectionType;
    }
}
