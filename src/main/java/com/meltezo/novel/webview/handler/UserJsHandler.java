/*
 * Answers bridge calls from the hosted web page for user data, for opening the login, home or
 * reward-video screens, and for reporting when a reward video ends. BaseJsHandler parses each
 * message and passes it to dispatch, which picks a private action by function name. Only
 * getUserInfo answers through the callback. The video case is a two-step exchange:
 * showEncourageVideo opens the video and registers this handler on the event bus. A later finish
 * event is then pushed back to the page with callH5, and the handler unregisters.
 */
package com.meltezo.novel.webview.handler;

import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.utils.AppUtils;
import com.meltezo.jsbridge.BridgeCallback;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.buseness.NovelNavigator;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.params.CommonParams;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.user.activity.LoginActivity;
import com.meltezo.novel.webview.CommonWebView;
import com.meltezo.novel.webview.handler.base.BaseJsHandler;
import com.meltezo.novel.webview.handler.base.JsRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserJsHandler extends BaseJsHandler {
    public UserJsHandler(CommonWebView webView) {
        super(webView);
    }

    /**
     * Unknown function names match no case and are dropped, so the page's callback is never called
     * for them. The params map is not read by any case.
     */
    @Override
    public void dispatch(String function, Map<String, String> params, BridgeCallback callback) {
        Logger.debug("Js", "dealHandler");
        switch (function) {
            case "getUserInfo":
                UserJsHandler.this.replyUserInfo(callback);
                break;
            case "gotoLogin":
                UserJsHandler.this.openLoginPage();
                break;
            case "gotoRead":
                UserJsHandler.this.openHomePage();
                break;
            case "watchEncourageVideo":
                UserJsHandler.this.showEncourageVideo();
                break;
        }
    }

    private void openLoginPage() {
        LoginActivity.start(ContextHolder.getContext(), 0);
    }

    /**
     * Builds one JSON object from the user manager, the settings and the SDK state, and returns it
     * to the page in a single callback. Profile fields come from the current user bean and fall
     * back to empty strings when there is none, so the page always gets every key.
     */
    private void replyUserInfo(BridgeCallback callback) {
        // Concatenation turns the id into a string whatever its numeric type.
        String userId = "" + UserManager.getInstance().getUserId();
        String sign = CommonParams.buildSign();
        String env = !NovelSdk.getInstance().isTestEnvironment() ? "product" : "test";
        UserInfoBean userBean = UserManager.getInstance().getUser();
        String ticket = UserManager.getTicket();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("gender", "" + AppSettings.getInstance().getGender());
        map.put("mobile", EmptyUtils.isNotEmpty(userBean) ? userBean.getMobile() : "");
        // Stays a JSON boolean rather than a string, unlike userId and gender.
        map.put("isAnonymity", UserManager.isGuest());
        map.put("openId", EmptyUtils.isNotEmpty(userBean) ? userBean.getOpenId() : "");
        map.put("nickName", EmptyUtils.isNotEmpty(userBean) ? userBean.getNickName() : "");
        map.put("avatarUrl", EmptyUtils.isNotEmpty(userBean) ? userBean.getAvatarUrl() : "");
        map.put("env", env);
        map.put("appVersion", AppUtils.getVersionName());
        map.put("os", "android");
        map.put("basekey", sign);
        map.put("ticket", ticket);
        String result = gson.toJson(map);
        callback.onCallBack(result);
    }

    private void openHomePage() {
        HomeActivity.start(ContextHolder.getContext(), 0);
    }

    /**
     * The handler stays on the event bus until a finish-task event arrives, and onEventMainThread
     * then unregisters it.
     */
    private void showEncourageVideo() {
        NovelNavigator.getInstance().openEncourageVideo(ContextHolder.getContext());
        EventBus.getInstance().register(this);
    }

    /**
     * Runs on the main thread, as webView.callH5 touches the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event event) {
        // A null event returns early, and the handler stays registered.
        if (EmptyUtils.isEmpty(event)) return;
        switch (event.getAction()) {
            case "encourage_video/finish/task":
                // The page gets loaded "1" when the data is true and "0" when it is false. Any
                // other data type sends nothing to the page.
                if (event.getData() instanceof Boolean) {
                    boolean isWatchOut = (Boolean) event.getData();
                    JsRequest request = new JsRequest();
                    request.function = "encourageVideoTask";
                    request.params = new HashMap<>();
                    request.params.put("loaded", isWatchOut ? "1" : "0");
                    webView.callH5(gson.toJson(request), null);
                }
                // Unregistration happens for every finish-task event, even a non-Boolean one, so a
                // later video needs another watchEncourageVideo call.
                EventBus.getInstance().unregister(this);
                break;
        }
    }
}
