/*
 * Contract that builds one HttpUrl from a base URL and an override URL; each implementation
 * decides which parts come from which.
 */
package com.meltezo.novel.sdk.model_layer.url.merge;

import okhttp3.HttpUrl;

public interface UrlJoiner {

    HttpUrl combine(HttpUrl base, HttpUrl override);
}
