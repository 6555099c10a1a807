/*
 * Holds one running interval: schedule replaces it and cancel stops it, so at most one interval is
 * active per timer.
 */
package com.meltezo.novel.sdk.utils.thread;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Runs a task on the main thread at a fixed rate until cancelled.
 */
public class ScheduledTimer {

    private Disposable disposable;

    public void schedule(long delay, long period, TimeUnit unit, final Runnable task) {
        cancel();
        // The first run comes after delay, then one every period; ticks come from the computation
        // scheduler and the task runs on the main thread.
        disposable = Observable.interval(delay, period, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> task.run());
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
