/*
 * Contract taking a base URL and an original URL; it returns nothing, so implementations act
 * through side effects.
 */
package com.meltezo.novel.sdk.model_layer.url;

import okhttp3.HttpUrl;

public interface UrlMerger {
    void mergeUrl(HttpUrl baseUrl, HttpUrl originalUrl);
}
