package com.meltezo.novel.sdk.model_layer.api;

import java.util.List;

import okhttp3.aa;
import okhttp3.v;

/**
 * Reports a network event. The detailed variant also passes the request headers and the request
 * body.
 */
public interface EventReporter {

    void reportEvent(long logTime, boolean isPV, int statusCode, String url, List<String> responseHeaders, String responseBody, String eventName);

    void reportEventDetailed(long logTime, boolean isPV, int statusCode, String url, v requestHeaders, String requestBody, List<String> responseHeaders, String responseBody, String eventName);

    void uploadBody(aa requestBody);

    void uploadBodyWithTag(aa requestBody, String tag);
}
