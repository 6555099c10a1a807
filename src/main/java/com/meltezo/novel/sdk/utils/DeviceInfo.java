/*
 * Each getter reads one device value, either from Build, from Settings or from a system service
 * found through ContextHolder. The getters that need a runtime permission or hardware catch every
 * exception and return "" instead.
 */
package com.meltezo.novel.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent with requests and statistics. An identifier the app may not read is "".
 */
public class DeviceInfo {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * SuppressWarnings only silences lint; without the phone-state permission, getDeviceId throws
     * SecurityException at run time, which is caught below.
     */
    @SuppressWarnings("MissingPermission")
    public static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) ContextHolder.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Can be null on devices without telephony.
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        // ANDROID_ID needs no permission, so there is no try block here.
        String id = Settings.Secure.getString(ContextHolder.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressWarnings("MissingPermission")
    public static String getWifiMacAddress() {
        try {
            WifiManager manager = (WifiManager) ContextHolder.getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A missing service or connection info raises a NullPointerException, which ends in
            // the catch as "".
            String mac = manager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getBluetoothAddress() {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth; the resulting exception
            // is caught.
            String address = BluetoothAdapter.getDefaultAdapter().getAddress();
            return address == null ? "" : address;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBuildFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getCpuAbi() {
        // The first entry is the device's preferred ABI; an empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
