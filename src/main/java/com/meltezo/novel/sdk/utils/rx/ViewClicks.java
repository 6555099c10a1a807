/*
 * Gathers the RxJava plumbing: click streams for views, and RxTransformer instances that add
 * schedulers or a response check to a Flowable or Observable through compose. It also has helpers
 * that run BackgroundTask, BackgroundTask2 and DelayedTask jobs on the io or main thread. Each
 * factory method returns a new transformer, and nothing keeps state between calls. Errors in the
 * job helpers are only printed.
 */
package com.meltezo.novel.sdk.utils.rx;

import android.view.View;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.error.ServerException;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask2;
import com.meltezo.novel.sdk.utils.thread.task.DelayedTask;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx helpers: view clicks as a stream, the transformers the repositories and presenters compose
 * onto their Flowable or Observable streams, and background / main-thread jobs.
 */
public class ViewClicks {

    /**
     * Clicks within this window after a click are dropped, so a double tap acts once.
     */
    private static final long CLICK_WINDOW_MS = 500L;

    /**
     * The clicks on the view. Subscribing sets the view's click listener, disposing removes it.
     */
    public static Observable<Object> clicks(final View view) {
        // throttleFirst passes the first click and drops the rest for 500 ms: taps at 0, 300 and
        // 600 ms give clicks at 0 and 600.
        return Observable.create(emitter -> {
            // setOnClickListener replaces any listener the view had, so only the last subscription
            // on a view gets clicks.
            view.setOnClickListener(v -> emitter.onNext(v));
            // Disposing removes the listener, which also drops the emitter the view was holding.
            emitter.setCancellable(() -> view.setOnClickListener(null));
        }).throttleFirst(CLICK_WINDOW_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Work on an io thread, results on the main thread.
     */
    public static <T> RxTransformer<T> applySchedulers() {
        // subscribeOn moves the subscription, and with it the source's work, to io; observeOn
        // delivers items on the main thread.
        return new RxTransformer<>(Schedulers.io(), AndroidSchedulers.mainThread(), false);
    }

    public static <T> RxTransformer<T> subscribeOnIo() {
        // Delivery stays on whatever thread emits, because no observeOn is added.
        return new RxTransformer<>(Schedulers.io(), null, false);
    }

    public static <T> RxTransformer<T> mainThread() {
        return new RxTransformer<>(null, AndroidSchedulers.mainThread(), false);
    }

    /**
     * A DataResponse that is not a success becomes a ServerException error with its code, message and
     * data. Other items pass unchanged.
     */
    public static <T> RxTransformer<T> handleResponse() {
        // Adds no schedulers, so the check runs on whichever thread delivers the items.
        return new RxTransformer<>(null, null, true);
    }

    public static <T> Flowable<T> just(T item) {
        return Flowable.just(item);
    }

    public static void execute(final BackgroundTask<?> task) {
        // onPostExecute runs only when doInBackground returns normally; if it throws, the
        // exception is printed and onPostExecute is skipped.
        Completable.fromAction(task::doInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::onPostExecute, Throwable::printStackTrace);
    }

    public static void execute(final BackgroundTask2<?> task) {
        // Nothing is observed on the main thread; the empty completion handler only ends the
        // subscription.
        Completable.fromAction(task::doInBackground)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Posts the task to the main thread.
     */
    public static void execute(final DelayedTask<?> task) {
        // The task is posted, not run inline, even when this is called from the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(task);
    }

    /**
     * Runs the task on the main thread after the delay, unless the lifecycle ends first.
     */
    public static void runDelayed(final DelayedTask<?> task, long delay, TimeUnit unit,
                                  ObservableTransformer<Long, Long> lifecycle) {
        // The timer ticks on RxJava's computation scheduler. If lifecycle ends the stream before
        // the tick, the task never runs. No Disposable is returned, so only lifecycle can stop it.
        Observable.timer(delay, unit)
                .compose(lifecycle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> task.run(), Throwable::printStackTrace);
    }

    /**
     * One transformer for Flowable and Observable streams: optional subscribeOn / observeOn
     * schedulers and the response check of handleResponse.
     */
    public static final class RxTransformer<T> implements FlowableTransformer<T, T>, ObservableTransformer<T, T> {

        private final Scheduler subscribeOn;
        private final Scheduler observeOn;
        private final boolean checkResponse;

        RxTransformer(Scheduler subscribeOn, Scheduler observeOn, boolean checkResponse) {
            this.subscribeOn = subscribeOn;
            this.observeOn = observeOn;
            this.checkResponse = checkResponse;
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            Flowable<T> stream = upstream;
            if (subscribeOn != null) {
                stream = stream.subscribeOn(subscribeOn);
            }
            if (observeOn != null) {
                stream = stream.observeOn(observeOn);
            }
            // The check comes after observeOn, so it runs on the observing thread, and a failed
            // response turns into onError there.
            return checkResponse ? stream.map(this.<T>responseCheck()) : stream;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            Observable<T> stream = upstream;
            if (subscribeOn != null) {
                stream = stream.subscribeOn(subscribeOn);
            }
            if (observeOn != null) {
                stream = stream.observeOn(observeOn);
            }
            return checkResponse ? stream.map(this.<T>responseCheck()) : stream;
        }

        private <R> Function<R, R> responseCheck() {
            return item -> {
                // Only items that are a DataResponse are checked; the raw casts let one
                // transformer serve any T.
                if (item instanceof DataResponse && !((DataResponse) item).isSuccess()) {
                    DataResponse response = (DataResponse) item;
                    throw new ServerException(response.getCode(), response.getMessage(), response.getData());
                }
                return item;
            };
        }
    }
}
