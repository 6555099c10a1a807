/*
 * Gson-mapped response envelope holding only a status code and a message, each read from a short
 * key or from any of its alternate names.
 */
package com.meltezo.novel.sdk.model_layer.callback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    @SerializedName(value = "c", alternate = {"code", "ret"})
    private int code;
    @SerializedName(value = "m", alternate = {"msg", "message", "info"})
    private String message;

    public boolean isSuccess() {
        // Codes 0, 200 and 1100 count as success; a reply with no code field leaves the int at 0,
        // which also reads as success.
        return this.code == 0 || this.code == 200 || this.code == 1100;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }
}
