package com.meltezo.novel.sdk.model_layer.url.merge;

import okhttp3.t;

public interface UrlJoiner {

    /**
     * DefaultUrlMerger accepts a null base and then returns override unchanged.
     */
    t combine(t base, t override);
}
