/*
 * Stand-in for the GDT (Tencent ads) SDK's AdError, written from the app's calls: the error a load
 * reports when the stand-in has no ad for the position id.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMsg;
    }
}
