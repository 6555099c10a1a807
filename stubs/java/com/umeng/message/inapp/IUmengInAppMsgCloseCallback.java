/*
 * Stand-in for the Umeng push SDK's in-app message close callback, written from the app's calls.
 */
package com.umeng.message.inapp;

public interface IUmengInAppMsgCloseCallback {
    void onClose();
}
