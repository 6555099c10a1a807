/*
 * Stand-in for the Baidu ad SDK's IXAdConstants4PDK, written from the app's calls: the activity
 * states a reward video is told about.
 */
package com.baidu.mobads.interfaces;

public interface IXAdConstants4PDK {

    enum ActivityState {
        RESUME,
        PAUSE
    }
}
