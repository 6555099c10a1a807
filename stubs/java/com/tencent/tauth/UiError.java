/*
 * Stand-in for the QQ open SDK's UiError, written from the app's calls: the error a QQ call reports.
 * The stand-in's QQ share never fails, so none is ever made.
 */
package com.tencent.tauth;

public class UiError {

    /**
     * Unlike the QQ SDK's UiError, this stub has no errorCode, errorMessage or errorDetail fields,
     * and nothing outside it can make one.
     */
    private UiError() {
    }
}
