/*
 * Callback interface through which a BridgeHandler sends its single text answer back to the page.
 */
package com.meltezo.jsbridge;

/**
 * Answers one call of the page.
 */
public interface BridgeCallback {

    void onCallBack(String data);
}
