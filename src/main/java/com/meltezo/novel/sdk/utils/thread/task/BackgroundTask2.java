/*
 * Has no result and no main-thread step; ViewClicks.execute only calls doInBackground on io.
 */
package com.meltezo.novel.sdk.utils.thread.task;

/**
 * A job for ViewClicks.execute that only runs in the background, on an io thread.
 */
public abstract class BackgroundTask2<T> {

    public abstract void doInBackground();
}
