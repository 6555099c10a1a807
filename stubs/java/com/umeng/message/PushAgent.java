/*
 * Stand-in for the Umeng push SDK's PushAgent, written from the app's calls. There is no push
 * channel here, so an app start has nothing to report to.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Empty in this stub, where Umeng's PushAgent reports the app start to its push service.
     */
    public void onAppStart() {
    }
}
