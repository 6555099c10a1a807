/*
 * Gson-mapped envelope with a generic payload, a message and a status code, which ResponseObserver
 * uses to choose between success and error.
 */
package com.meltezo.novel.sdk.model_layer.callback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataResponse<T> implements Serializable {
    @SerializedName(value = "d", alternate = {"data", "result", "info"})
    private T data;
    @SerializedName(value = "m", alternate = {"message", "msg"})
    private String message;
    @SerializedName(value = "c", alternate = {"code", "ret"})
    private int code;

    public boolean isSuccess() {
        // Unlike BaseResponse, code 1100 is not a success here; only 0 and 200 are.
        return this.code == 0 || this.code == 200;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public T getData() {
        return this.data;
    }
}
