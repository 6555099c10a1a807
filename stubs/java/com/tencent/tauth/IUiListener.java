/*
 * Stand-in for the QQ open SDK's IUiListener, written from the app's calls: the answer of a QQ call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
