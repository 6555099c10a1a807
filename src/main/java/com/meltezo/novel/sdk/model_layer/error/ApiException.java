/*
 * Exception carrying a numeric error code plus an optional message, request URL and payload, as
 * filled in by ExceptionConverter.
 */
package com.meltezo.novel.sdk.model_layer.error;

public class ApiException extends Exception {

    private final int code;
    private String errorMessage;
    private String url;
    private Object data;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setUrl(String url) {
        // Both this setter and getUrl map null to an empty string, so getUrl never returns null.
        this.url = url == null? "": url;
    }

    public Object getData() {
        return data;
    }

    /**
     * True only for codes 10007, 10008 and 10009.
     */
    public boolean isTokenInvalid() {
        return code == 10007 ||
                code == 10008 ||
                code == 10009;
    }

    public String getUrl() {
        return url == null? "": url;
    }
}
