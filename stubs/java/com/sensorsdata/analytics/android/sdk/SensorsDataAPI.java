/*
 * Stand-in for the Sensors analytics SDK's SensorsDataAPI (track and flush under the shrunk names
 * a(String, JSONObject) and k(), as the app calls them), written from the app's calls. It sends
 * nothing: every tracked event is recorded in memory, where getEvents() reads it.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SensorsDataAPI {

    private static SensorsDataAPI instance;

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private SensorsDataAPI() {
    }

    /**
     * Only DEBUG_OFF exists in this stub; the Sensors SDK also has DEBUG_ONLY and DEBUG_AND_TRACK.
     */
    public enum DebugMode {
        DEBUG_OFF
    }

    /**
     * Creates the shared instance on the first call; later calls return it.
     */
    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverURL, String configureURL,
                                                             DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    /**
     * The shared instance, or null before it was created.
     */
    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        return instance;
    }

    /**
     * Tracks an event with its properties.
     */
    public void a(String eventName, JSONObject properties) {
        events.add(eventName + " " + properties);
    }

    /**
     * Flushes the tracked events. They are only kept in memory, so nothing waits to be sent.
     */
    public void k() {
    }

    /**
     * The tracked events, oldest first: "eventName {properties}".
     */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
