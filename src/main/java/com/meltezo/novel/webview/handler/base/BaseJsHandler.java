/*
 * Provides the shared bridge entry point. It decodes the page's JSON message into a JsRequest and
 * passes the function name, the params and the callback to a subclass's dispatch. The same Gson
 * instance also serializes subclasses' replies, and webView lets them call back into the page.
 */
package com.meltezo.novel.webview.handler.base;

import com.meltezo.jsbridge.BridgeCallback;
import com.meltezo.jsbridge.BridgeHandler;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.webview.CommonWebView;
import com.google.gson.Gson;

import java.util.Map;

public abstract class BaseJsHandler implements BridgeHandler {
    protected Gson gson = new Gson();
    protected CommonWebView webView;

    public BaseJsHandler(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handle(String data, BridgeCallback callback) {
        Logger.debug("Js", "onHandler");
        // Gson yields null for empty input, so the NullPointerException, like malformed JSON, is
        // caught here. It is logged, and the callback is never invoked.
        try {
            JsRequest jsRequest = gson.fromJson(data, JsRequest.class);
            dispatch(jsRequest.function, jsRequest.params, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Js", e.getMessage());
        }
    }

    /**
     * 返回结果由子类自己决定
     *
     * @param function 方法名
     * @param params   参数
     * @param callback 回调
     */
    public abstract void dispatch(String function, Map<String, String> params, BridgeCallback callback);
}
