/*
 * Singleton that supplies the clock and battery values shown on reader pages. The constructor
 * fetches the BatteryManager once. getCurrentTime formats the current moment as 24-hour HH:mm, and
 * getBatteryLevel returns a percentage by one of two routes depending on the API level.
 */
package com.meltezo.novel.sdk.buseness.reader.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class BatteryTime {
    private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final BatteryManager batteryManager;

    private static BatteryTime instance;

    private BatteryTime() {
        batteryManager = (BatteryManager) ContextHolder.getContext().getSystemService(Context.BATTERY_SERVICE);
    }

    public static BatteryTime getInstance() {
        if (instance == null) {
            synchronized (BatteryTime.class) {
                if (instance == null) {
                    instance = new BatteryTime();
                }
            }
        }
        return instance;
    }

    public String getCurrentTime() {
        return DateUtils.format(System.currentTimeMillis(), timeFormat);
    }

    public int getBatteryLevel() {
        int batteryLevel;
        // From Lollipop on, the capacity property already gives a 0-100 percentage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            // On older releases, registering a null receiver returns the sticky battery-changed
            // intent without subscribing. The level is then scaled to a percent: level 45 of scale
            // 50 gives 90, and a non-positive scale returns the raw level.
            Intent intent = ContextHolder.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // 换算为百分比
            batteryLevel = scale > 0 ? level * 100 / scale : level;
        }
        return batteryLevel;
    }

}
