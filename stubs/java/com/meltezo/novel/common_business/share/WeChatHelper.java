/*
 * Stand-in for the project's WeChat helper, which wraps the WeChat app and its SDK (a sign-in and
 * share service that does not run here). login() stands in for the WeChat app's authorisation only:
 * the user approves at once and a fresh code comes back; the code is then turned into the user's
 * info through the project's own WeChatClient (access token, then user info), as the helper does.
 * Sharing goes nowhere: the share is reported done, as when the user comes back from WeChat.
 */
package com.meltezo.novel.common_business.share;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.novel.model.data.wechat.WeChatApi;
import com.meltezo.novel.model.data.wechat.WeChatClient;
import com.meltezo.novel.model.data.wechat.bean.AccessTokenResponse;
import com.meltezo.novel.model.data.wechat.bean.WeChatUserInfo;

import org.reactivestreams.Publisher;

import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WeChatHelper {

    /**
     * The app's WeChat id and secret, sent with the code when asking for the access token.
     */
    private static final String APP_ID = "wx0000000000000001";
    private static final String APP_SECRET = "stubsecret";

    private static WeChatHelper instance;

    public static WeChatHelper getInstance() {
        if (instance == null) {
            synchronized (WeChatHelper.class) {
                if (instance == null) {
                    instance = new WeChatHelper();
                }
            }
        }
        return instance;
    }

    private WeChatHelper() {
    }

    /**
     * Answers on the main thread: the user's info, or the reason the login failed.
     */
    public void login(final AuthCallback callback) {
        // The code the WeChat app hands back once the user approves.
        String code = UUID.randomUUID().toString().replace("-", "");
        final WeChatApi api = WeChatClient.getInstance().getApi();
        api.fetchAccessToken(APP_ID, APP_SECRET, code, "authorization_code")
                .flatMap(new Function<AccessTokenResponse, Publisher<WeChatUserInfo>>() {
                    @Override
                    public Publisher<WeChatUserInfo> apply(AccessTokenResponse token) {
                        if (TextUtils.isEmpty(token.getAccess_token())) {
                            throw new IllegalStateException("no access token");
                        }
                        return api.fetchUserInfo(token.getAccess_token(), token.getOpenid());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeChatUserInfo>() {
                    @Override
                    public void accept(WeChatUserInfo userInfo) {
                        callback.onAuthResult(true, null, userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        callback.onAuthResult(false, "微信登录失败", null);
                    }
                });
    }

    /**
     * timeline: true shares to Moments, false to a chat.
     */
    public void shareWebpage(String url, String title, String desc, Bitmap thumb, boolean timeline,
                             final ShareCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onShareResult(true);
            }
        });
    }

    public interface AuthCallback {
        void onAuthResult(boolean succeed, String errorMsg, WeChatUserInfo userInfo);
    }

    public interface ShareCallback {
        void onShareResult(boolean success);
    }
}
