/*
 * Unchecked exception for a URL that cannot be used; for null or empty input the message shows
 * EMPTY_OR_NULL_URL instead of a blank.
 */
package com.meltezo.novel.sdk.model_layer.url;

import android.text.TextUtils;

public class InvalidUrlException extends RuntimeException {
    static final String EMPTY_OR_NULL_URL = "EMPTY_OR_NULL_URL";

    public InvalidUrlException(String url) {
        super("You've configured an invalid url : " + (TextUtils.isEmpty(url) ? EMPTY_OR_NULL_URL : url));
    }
}
