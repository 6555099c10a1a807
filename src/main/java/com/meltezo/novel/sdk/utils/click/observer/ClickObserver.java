/*
 * Turns a stream's items into onClick calls.
 */
package com.meltezo.novel.sdk.utils.click.observer;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer for click streams: each item goes to onClick. Errors and completion are ignored unless
 * overridden.
 */
public abstract class ClickObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        onClick(t);
    }

    public void onClick(T t) {
    }

    /**
     * After an error, Rx ends the stream, so later clicks are not delivered.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
