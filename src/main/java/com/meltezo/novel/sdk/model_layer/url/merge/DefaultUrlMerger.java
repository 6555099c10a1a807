package com.meltezo.novel.sdk.model_layer.url.merge;

import okhttp3.HttpUrl;

public class DefaultUrlMerger implements UrlJoiner {
    // Scheme, host and port come from base, the rest from override; without a base, override is returned.
    @Override
    public HttpUrl combine(HttpUrl base, HttpUrl override) {
        // Override may be null only when base is null; otherwise it is dereferenced below.
        if (base == null) {
            return override;
        }
        return override.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
