package com.meltezo.novel.sdk.model_layer.data.ad.baidu.request;

import b.a.b.b_2;
import b.a.j_2;
import b.a.m;

import com.baidu.a.a.d_2;
import com.baidu.a.a.e;
import com.baidu.a.a.f;
import com.bumptech.glide.Glide;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;

import java.util.List;
import java.util.Vector;

/**
 * Requests ads for one slot id and hands them on as a single Vector. Each subscription builds a
 * new loader.
 */
public class BaiduAdRequest extends j_2<Vector<e>> {

    private com.baidu.a.a.a_2 adLoader;

    private final String slotId;

    public BaiduAdRequest(String slotId) {
        this.slotId = slotId;
    }

    @Override
    protected void a(m<? super Vector<e>> observer) {
        BaiduAdEmitter listener = new BaiduAdEmitter(adLoader, observer);
        adLoader = new com.baidu.a.a.a_2(ContextHolder.getContext(), slotId,
                listener);

        observer.a(listener);
        adLoader.a(new f.a_2()
                .a(1)
                .a());
    }

    private static final class BaiduAdEmitter
            implements b_2, com.baidu.a.a.a_2.a_3 {

        private boolean disposed = false;
        private com.baidu.a.a.a_2 loader;
        private final m<? super Vector<e>>
                observer;

        BaiduAdEmitter(com.baidu.a.a.a_2 loader,
                       m<? super Vector<e>> observer) {
            this.loader = loader;
            this.observer = observer;
        }

        /**
         * Warms Glide's cache with every image URL when an ad lists some, otherwise with the
         * single URL from c(). A null URL is replaced by "" so Glide still gets a non-null model.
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

        /**
         * Can run more than once. The loader is released and nulled on the first call only, and
         * disposed stays true.
         */
        @Override
        public void a() {
            if (loader != null) {
                loader.a();
                loader = null;
            }
            disposed = true;
        }

        @Override
        public boolean b() {
            return disposed;
        }

        /**
         * The error code is dropped, and a plain new Exception goes to the observer instead.
         */
        @Override
        public void a(d_2 errorCode) {
            try {
                observer.a(new Exception());
            } catch (Throwable e) {
                b.a.c.b_2.b(e);
                b.a.g.a_2.a(new b.a.c.a_2(e));
            }
        }

        @Override
        public void a(List<e> ads) {
            try {
                // A null or empty list takes the same path as the error callback, so subscribers
                // never receive an empty Vector.
                if (EmptyUtils.isNotEmpty(ads)) {
                    // The list is copied, so later changes to the loader's list do not reach the
                    // subscriber.
                    observer.a_(new Vector<>(ads));
                    if (disposed) {
                        observer.k_();
                    }
                    // Images are preloaded after delivery. A throw from here reaches the outer
                    // catch after the ads were already passed on.
                    preloadImages(ads);
                } else {
                    try {
                        observer.a(new Exception());
                    } catch (Throwable e) {
                        b.a.c.b_2.b(e);
                        b.a.g.a_2.a(new b.a.c.a_2(e));
                    }
                }
            } catch (final Throwable e) {
                // Once disposed, the throwable goes to b.a.g.a_2 rather than the observer.
                if (disposed) {
                    b.a.g.a_2.a(e);
                } else {
                    try {
                        observer.a(e);
                    } catch (Throwable e1) {
                        b.a.c.b_2.b(e1);
                        b.a.g.a_2.a(new b.a.c.a_2(e, e1));
                    }
                }
            }
        }
    }
}
