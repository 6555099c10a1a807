/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, written from the app's calls. It sends
 * nothing: every event and every page resume/pause is recorded in memory, where getEvents() reads it.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        // Events are only kept in this in-memory list here, where Umeng's MobclickAgent sends them
        // to its analytics service; getEvents exists only in this stub.
        EVENTS.add(eventId + " " + params);
    }

    public static void onResume(Context context) {
        EVENTS.add("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        EVENTS.add("onPause " + context.getClass().getName());
    }

    /**
     * The recorded events, oldest first: "eventId {params}", "onResume class" or "onPause class".
     */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
