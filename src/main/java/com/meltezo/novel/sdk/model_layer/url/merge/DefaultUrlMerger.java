package com.meltezo.novel.sdk.model_layer.url.merge;

import okhttp3.t;

public class DefaultUrlMerger implements UrlJoiner {
    // Scheme, host and port come from base, the rest from override; without a base, override is returned.
    @Override
    public t combine(t base, t override) {
        // Override may be null only when base is null; otherwise it is dereferenced below.
        if (base == null) {
            return override;
        }
        return override.o().a(base.b()).d(base.f()).a(base.g()).c();
    }
}
