package com.meltezo.jsbridge;

/**
 * Handles the calls a page makes to one registered handler name.
 */
public interface BridgeHandler {

    /**
     * @param data     the data the page sent
     * @param callback answers the page
     */
    void handle(String data, BridgeCallback callback);
}
