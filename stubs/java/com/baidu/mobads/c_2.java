/*
 * Stand-in for the Baidu ad SDK's ad view class (shrunk name c_2, as the app calls it); the app only
 * sets the app id through its static a(Context, String). App ids are not checked, so it has no effect.
 */
package com.baidu.mobads;

import android.content.Context;

public class c_2 {

    public static void a(Context context, String appSid) {
    }
}
