/*
 * Holds a decoded bridge message: the JSON key "func" maps to function, and "params" maps to a
 * flat string map.
 */
package com.meltezo.novel.webview.handler.base;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class JsRequest {
    @SerializedName("func")
    public String function;

    @SerializedName("params")
    public Map<String, String> params;
}
