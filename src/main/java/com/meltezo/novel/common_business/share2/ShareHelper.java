/*
 * Lazily created singleton that sends share requests to the QQ or WeChat helpers and reports each
 * outcome to one boolean ShareCallback. QQ shares go straight to QqShareHelper, with a
 * QqShareListener turning the SDK's complete, error and cancel events into that boolean. WeChat
 * shares first load a thumbnail bitmap through Glide in a BackgroundTask. In the post-execute step
 * they pass the bitmap to WeChatHelper.
 */
package com.meltezo.novel.common_business.share2;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.meltezo.novel.common_business.share.QqShareHelper;
import com.meltezo.novel.common_business.share.WeChatHelper;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareHelper {

    /**
     * Maps the three IUiListener outcomes onto one boolean: only onComplete reports true, while
     * errors and cancellation both report false; a null callback is ignored.
     */
    public static class QqShareListener implements IUiListener {

        public QqShareListener(ShareCallback callback) {
            this.callback = callback;
        }

        private ShareCallback callback;

        @Override
        public void onComplete(Object o) {
            if (callback != null) {
                callback.onShareResult(true);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (callback != null) {
                callback.onShareResult(false);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onShareResult(false);
            }
        }
    }

    private static ShareHelper instance;

    /**
     * Double-checked locking: the outer check avoids taking the class lock once the instance
     * exists, and the inner check stops two racing threads from each creating one.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    private ShareHelper() {
    }

    public void shareToQq(String title, String desc, String targetUrl, String imageUrl,
            ShareCallback callback) {
        // Arguments go out as title, image URL, target URL, description, which is not the order of
        // this method's own parameters.
        QqShareHelper.getInstance().share(
                title,
                imageUrl,
                targetUrl,
                desc,
                new QqShareListener(callback)
        );
    }

    public void shareWithThumbnail(String title, String desc, String imageUrl, String targetUrl, boolean timeline,
            ShareCallback callback) {
        ViewClicks.execute(new BackgroundTask<Bitmap>() {
            @Override
            public void doInBackground() {
                Bitmap bitmap = null;
                try {
                    // Blocks the background thread until Glide delivers a bitmap at a fixed 76 by
                    // 104 size; any exception is printed and leaves the bitmap null, and that null
                    // is still stored and handed to WeChatHelper.
                    bitmap = Glide.with(ContextHolder.getContext())
                            .asBitmap()
                            .load(imageUrl)
                            .submit(76, 104)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(bitmap);
            }

            @Override
            public void onPostExecute() {
                // Reads the bitmap stored by setResult in doInBackground, and bridges
                // WeChatHelper's own callback type to this class's ShareCallback, tolerating a
                // null callback.
                WeChatHelper.getInstance().shareWebpage(
                        targetUrl,
                        title,
                        desc,
                        getResult(),
                        timeline,
                        new WeChatHelper.ShareCallback() {
                            @Override
                            public void onShareResult(boolean success) {
                                if (callback != null) {
                                    callback.onShareResult(success);
                                }
                            }
                        }
                );
            }
        });
    }

    public interface ShareCallback {
        void onShareResult(boolean success);
    }
}
