/*
 * Stand-in for the Umeng push SDK's InAppMessageManager, written from the app's calls. There are no
 * card messages here: showing one shows nothing and reports the card closed at once.
 */
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;

public class InAppMessageManager {

    private static final InAppMessageManager INSTANCE = new InAppMessageManager();

    private InAppMessageManager() {
    }

    public static InAppMessageManager getInstance(Context context) {
        return INSTANCE;
    }

    public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {
        // onClose runs at once on the caller's thread, before this method returns, where Umeng
        // calls it only after the shown card is closed.
        callback.onClose();
    }
}
