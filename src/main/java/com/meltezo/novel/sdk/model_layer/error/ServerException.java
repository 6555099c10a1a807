/*
 * An unchecked exception carrying the server's code and an optional payload next to the message,
 * so it needs no throws clause along the stream.
 */
package com.meltezo.novel.sdk.model_layer.error;

/**
 * A reply whose code is not a success code: thrown by the response converter and raised by
 * ResponseObserver, then turned into an ApiException by ExceptionConverter.
 */
public class ServerException extends RuntimeException {

    private final int code;
    /**
     * May be null when the reply had no payload.
     */
    private final Object data;

    public ServerException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
