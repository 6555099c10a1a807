/*
 * Classifies the active network from ConnectivityManager's NetworkInfo.
 */
package com.meltezo.novel.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * NONE also covers a connected network that is neither Wi-Fi nor mobile.
     */
    public enum NetworkType {
        NONE, TwoG, ThirdG, FourG, WIFI
    }

    public static boolean isNetworkAvailable() {
        // Uses ContextHolder's context, while getNetworkType takes the caller's context.
        NetworkInfo info = getActiveNetwork(ContextHolder.getContext());
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // For example, a wired or Bluetooth-tethered connection is reported as NONE even though it
        // is connected.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NONE;
        }
        // EDGE maps to TwoG and LTE to FourG; every other subtype, including UMTS, HSPA and the
        // unknown subtype 0, falls to ThirdG.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.TwoG;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.FourG;
            default:
                return NetworkType.ThirdG;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
