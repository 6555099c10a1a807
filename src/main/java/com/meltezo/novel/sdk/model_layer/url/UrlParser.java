/*
 * Parses a string with OkHttp's HttpUrl, which returns null for unparseable input, and throws
 * InvalidUrlException in that case so callers never receive null.
 */
package com.meltezo.novel.sdk.model_layer.url;

import okhttp3.HttpUrl;

class UrlParser {
    UrlParser() {
    }

    static HttpUrl parse(String url) {
        HttpUrl parseUrl = HttpUrl.parse(url);
        if (parseUrl != null) {
            return parseUrl;
        }
        throw new InvalidUrlException(url);
    }
}
