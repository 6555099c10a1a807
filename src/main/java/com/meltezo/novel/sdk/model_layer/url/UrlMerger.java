package com.meltezo.novel.sdk.model_layer.url;

import okhttp3.t;

public interface UrlMerger {
    /**
     * Returns nothing, so implementations must act on the given URLs themselves.
     */
    void mergeUrl(t baseUrl, t originalUrl);
}
