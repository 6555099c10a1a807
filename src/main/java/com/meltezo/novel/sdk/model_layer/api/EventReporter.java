package com.meltezo.novel.sdk.model_layer.api;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Reports a network event. The detailed variant also passes the request headers and the request
 * body.
 */
public interface EventReporter {

    void reportEvent(long logTime, boolean isPV, int statusCode, String url, List<String> responseHeaders, String responseBody, String eventName);

    void reportEventDetailed(long logTime, boolean isPV, int statusCode, String url, MediaType requestHeaders, String requestBody, List<String> responseHeaders, String responseBody, String eventName);

    void uploadBody(Request requestBody);

    void uploadBodyWithTag(Request requestBody, String tag);
}
