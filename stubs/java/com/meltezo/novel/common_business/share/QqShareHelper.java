/*
 * Stand-in for the project's QQ share helper, which wraps the QQ app and its open SDK (a sign-in and
 * share service that does not run here). Sharing goes nowhere: the share is reported done, on the
 * main thread, as when the user comes back from QQ.
 */
package com.meltezo.novel.common_business.share;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class QqShareHelper {

    private static QqShareHelper instance;

    public static QqShareHelper getInstance() {
        if (instance == null) {
            synchronized (QqShareHelper.class) {
                if (instance == null) {
                    instance = new QqShareHelper();
                }
            }
        }
        return instance;
    }

    private QqShareHelper() {
    }

    public void share(String title, String imageUrl, String targetUrl, String summary, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }
}
