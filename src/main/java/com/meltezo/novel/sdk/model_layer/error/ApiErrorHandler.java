/*
 * Reacts to specific business error codes in an ApiException. Code 20012 shows its message as a
 * toast and calls UserManager.login; every other code is ignored.
 */
package com.meltezo.novel.sdk.model_layer.error;

import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;

/**
 * 一些业务错误的处理
 *
 */
public class ApiErrorHandler {

    public static void handleApiError(ApiException exception) {
        switch (exception.getCode()) {
            case 20012:
                ToastUtils.show(exception.getErrorMessage());
                UserManager.login();
                break;
            default:
                // do nothing
        }
    }

}
