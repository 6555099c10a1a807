/*
 * Implements EventReporter by writing one Logger line per request and per response under the tag
 * Http. Requests are marked "-->" and responses "<--".
 */
package com.meltezo.novel.sdk.model_layer.api;

import com.meltezo.novel.sdk.utils.log.Logger;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Writes the network events of LoggingInterceptor to the log.
 */
public class DefaultHttpLogSink implements EventReporter {

    private static final String TAG = "Http";

    @Override
    public void reportEvent(long logTime, boolean successful, int statusCode, String responseHeaders, List<String> pathSegments, String statusMessage, String url) {
        // Logs status code, message, url, elapsed time and response headers.
        Logger.log(TAG, "<--", statusCode, statusMessage, url, "(" + logTime + "ms)", responseHeaders);
    }

    @Override
    public void reportEventDetailed(long logTime, boolean successful, int statusCode, String responseHeaders, MediaType contentType, String responseBody, List<String> pathSegments, String statusMessage, String url) {
        // Same line as reportEvent, but with the response body in place of the headers.
        Logger.log(TAG, "<--", statusCode, statusMessage, url, "(" + logTime + "ms)", responseBody);
    }

    @Override
    public void uploadBody(Request request) {
        // Logs only method and url.
        Logger.log(TAG, "-->", request.method(), request.url());
    }

    @Override
    public void uploadBodyWithTag(Request request, String body) {
        // Adds the request body, as given by the caller, after method and url.
        Logger.log(TAG, "-->", request.method(), request.url(), body);
    }
}
