package com.meltezo.novel.sdk.model_layer.url;

import okhttp3.t;

class UrlParser {
    UrlParser() {
    }

    /**
     * Never returns null: an unparseable url becomes InvalidUrlException.
     */
    static t parse(String url) {
        t parseUrl = t.e(url);
        if (parseUrl != null) {
            return parseUrl;
        }
        throw new InvalidUrlException(url);
    }
}
