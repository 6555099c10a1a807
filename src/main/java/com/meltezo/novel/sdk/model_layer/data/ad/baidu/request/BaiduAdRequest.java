/*
 * Wraps one Baidu load call as an RxJava Observable that emits a single Vector of items of type e.
 * Each subscription builds a new loader from the context, the slot id and a BaiduAdEmitter
 * listener. It hands the emitter to the observer as its Disposable, then starts the load with a
 * value built through f.a_2. The loader answers through the emitter's two a(...) callbacks: a
 * non-empty list becomes onNext followed by onComplete, and an error code or an empty list becomes
 * onError with a plain Exception.
 */
package com.meltezo.novel.sdk.model_layer.data.ad.baidu.request;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import com.baidu.a.a.d_2;
import com.baidu.a.a.e;
import com.baidu.a.a.f;
import com.bumptech.glide.Glide;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;

import java.util.List;
import java.util.Vector;

public class BaiduAdRequest extends Observable<Vector<e>> {

    /**
     * Replaced on each subscription.
     */
    private com.baidu.a.a.a_2 adLoader;

    private final String slotId;

    public BaiduAdRequest(String slotId) {
        this.slotId = slotId;
    }

    @Override
    protected void subscribeActual(Observer<? super Vector<e>> observer) {
        BaiduAdEmitter listener = new BaiduAdEmitter(adLoader, observer);
        adLoader = new com.baidu.a.a.a_2(ContextHolder.getContext(), slotId,
                listener);

        // The observer gets its Disposable before the load starts, so it can dispose before any
        // callback arrives.
        observer.onSubscribe(listener);
        adLoader.a(new f.a_2()
                .a(1)
                .a());
    }

    private static final class BaiduAdEmitter
            implements Disposable, com.baidu.a.a.a_2.a_3 {

        private boolean disposed = false;
        private com.baidu.a.a.a_2 loader;
        private final Observer<? super Vector<e>>
                observer;

        BaiduAdEmitter(com.baidu.a.a.a_2 loader,
                       Observer<? super Vector<e>> observer) {
            this.loader = loader;
            this.observer = observer;
        }

        /**
         * Warms Glide's cache for each item. It loads every string from d() when that list is
         * non-empty, and otherwise the single c() string; a null string is replaced by an empty
         * one.
         */
        private void preloadImages(List<e> ads) {

            for (e ad : ads) {
                if (EmptyUtils.isNotEmpty(ad.d())) {
                    for (String img : ad.d()) {
                        Glide.with(ContextHolder.getContext()).load(img
                                == null ? "" : img).preload();
                    }
                } else {
                    Glide.with(ContextHolder.getContext()).load(ad.c()
                            == null ? "" : ad.c())
                            .preload();
                }
            }
        }

        @Override
        public void dispose() {
            if (loader != null) {
                loader.a();
                loader = null;
            }
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        /**
         * The error code is not inspected; a plain Exception goes to the observer. Anything the
         * observer throws is passed to RxJavaPlugins after fatal errors are rethrown.
         */
        @Override
        public void a(d_2 errorCode) {
            try {
                observer.onError(new Exception());
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(new CompositeException(e));
            }
        }

        /**
         * Items are emitted, and the stream completes, before their images are preloaded. An empty
         * or null list is reported as an error, so this path never completes without a value.
         */
        @Override
        public void a(List<e> ads) {
            try {
                if (EmptyUtils.isNotEmpty(ads)) {
                    // A new Vector is built from the list, so later changes to the list passed in
                    // do not reach subscribers.
                    observer.onNext(new Vector<>(ads));
                    if (!disposed) {
                        observer.onComplete();
                    }
                    preloadImages(ads);
                } else {
                    try {
                        observer.onError(new Exception());
                    } catch (Throwable e) {
                        Exceptions.throwIfFatal(e);
                        RxJavaPlugins.onError(new CompositeException(e));
                    }
                }
            } catch (final Throwable e) {
                // Once disposed, the throwable goes to RxJavaPlugins rather than the observer.
                if (disposed) {
                    RxJavaPlugins.onError(e);
                } else {
                    try {
                        observer.onError(e);
                    } catch (Throwable e1) {
                        Exceptions.throwIfFatal(e1);
                        RxJavaPlugins.onError(new CompositeException(e, e1));
                    }
                }
            }
        }
    }
}
