/*
 * Being a Runnable lets the main-thread scheduler take it directly.
 */
package com.meltezo.novel.sdk.utils.thread.task;

/**
 * A job that ViewClicks runs on the main thread, at once (execute) or later (runDelayed).
 */
public abstract class DelayedTask<T> implements Runnable {

    @Override
    public abstract void run();
}
