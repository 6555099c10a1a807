package com.meltezo.novel.sdk.model_layer.error;

/**
 * @description: 网络连接中断
 */
public class NoNetworkException extends RuntimeException {

}
