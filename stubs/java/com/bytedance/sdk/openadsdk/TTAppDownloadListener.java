/*
 * Stand-in for the Pangle (Bytedance) ad SDK's download listener type, written from the app's calls.
 * The stand-in downloads nothing, so it never calls a listener and the type declares no methods.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
