/*
 * Stand-in for the Baidu ad SDK's ad manager (shrunk name e, as the app calls it), written from the
 * app's calls. App ids are not checked, so setting one has no effect.
 */
package com.baidu.a.b;

import android.content.Context;

public class e {

    private static final e INSTANCE = new e();

    private e() {
    }

    public static e a(Context context) {
        return INSTANCE;
    }

    public void setAppSid(String appSid) {
    }
}
