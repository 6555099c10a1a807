/*
 * Carries a result from doInBackground on the io thread to onPostExecute on the main thread
 * through the result field, which stays null until setResult is called.
 */
package com.meltezo.novel.sdk.utils.thread.task;

/**
 * A job for ViewClicks.execute: doInBackground runs on an io thread, then onPostExecute on the main
 * thread. The background part hands its result over with setResult.
 */
public abstract class BackgroundTask<T> {

    private T result;

    public abstract void doInBackground();

    public void onPostExecute() {
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
