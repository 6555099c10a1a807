/*
 * Sets up the shared SensorsDataAPI instance for serverURL with debug off; SensorsEvent drops
 * events until it exists.
 */
package com.meltezo.novel.sdk.model_layer.data.analytics;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class SensorsInitializer {
    public static void init(Context context, String serverURL) {
        SensorsDataAPI.sharedInstance(context, serverURL, "", SensorsDataAPI.DebugMode.DEBUG_OFF);
    }
}
