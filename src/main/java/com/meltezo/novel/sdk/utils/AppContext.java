/*
 * Tracks open activities in a plain list that BaseActivity keeps current through its lifecycle
 * callbacks, and uses it to finish activities by class, to find the top one, or to finish all of
 * them.
 */
package com.meltezo.novel.sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in the order they were created. BaseActivity adds each activity in
 * onCreate and removes it in onDestroy, so the last entry is the top one.
 */
public class AppContext {

    /**
     * Not synchronised, so adds, removes and reads are expected on the main thread, where activity
     * callbacks run.
     */
    private final List<Activity> activities = new ArrayList<>();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return Holder.instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy so that a removeActivity call during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // Compares exact classes, so subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * The activity created last that is still open, or null when none is open.
     */
    public Activity getTopActivity() {
        // For example, with [Main, Reader] in the list, this returns Reader.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The application context.
     */
    public Context getContext() {
        return ContextHolder.getContext();
    }

    /**
     * Finishes every open activity, which closes the app.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, so getTopActivity returns null immediately; the removeActivity calls
        // that follow from onDestroy then find nothing to remove and do nothing.
        activities.clear();
    }

    private static class Holder {
        private static final AppContext instance = new AppContext();
    }
}
