package com.meltezo.novel.sdk.model_layer.api;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Reports a network event. The detailed variant also passes the content type and the response
 * body.
 */
public interface EventReporter {

    void reportEvent(long logTime, boolean successful, int statusCode, String responseHeaders, List<String> pathSegments, String statusMessage, String url);

    void reportEventDetailed(long logTime, boolean successful, int statusCode, String responseHeaders, MediaType contentType, String responseBody, List<String> pathSegments, String statusMessage, String url);

    void uploadBody(Request request);

    void uploadBodyWithTag(Request request, String body);
}
