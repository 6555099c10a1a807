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
    public void reportEvent(long logTime, boolean isPV, int statusCode, String url, List<String> responseHeaders, String responseBody, String eventName) {
        Logger.log(TAG, "<--", statusCode, responseBody, eventName, "(" + logTime + "ms)", url);
    }

    @Override
    public void reportEventDetailed(long logTime, boolean isPV, int statusCode, String url, MediaType requestHeaders, String requestBody, List<String> responseHeaders, String responseBody, String eventName) {
        Logger.log(TAG, "<--", statusCode, responseBody, eventName, "(" + logTime + "ms)", requestBody);
    }

    @Override
    public void uploadBody(Request requestBody) {
        Logger.log(TAG, "-->", requestBody.method(), requestBody.url());
    }

    @Override
    public void uploadBodyWithTag(Request requestBody, String tag) {
        Logger.log(TAG, "-->", requestBody.method(), requestBody.url(), tag);
    }
}
