/*
 * Callback interface that gets the page's decoded data answering one callHandler call.
 */
package com.meltezo.jsbridge;

/**
 * Receives the page's answer to a JsBridgeWebView.callHandler call.
 */
public interface JsCallback {

    void onCallBack(String data);
}
