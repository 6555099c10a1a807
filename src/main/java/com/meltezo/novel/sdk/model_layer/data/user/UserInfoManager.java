package com.meltezo.novel.sdk.model_layer.data.user;

import b.a.d_2;

import com.meltezo.novel.sdk.model_layer.data.user.api.UserApi;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserAdInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.params.UserParams;
import com.meltezo.novel.sdk.model_layer.net.http.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

public class UserInfoManager {
    private static UserInfoManager instance;

    private UserInfoManager() {

    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }


    /**
     * 更新用户状态
     */
    public d_2<DataResponse<Object>> updateUserStatus(int minute) {
        // Despite the method name, this calls addReadMinute with the given minute count.
        return ServiceRegistry.getInstance().createRetrofitService(UserApi.class).addReadMinute(UserParams.createMinute(minute))
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }


    /**
     * 获取用户信息
     */
    public d_2<DataResponse<UserInfoBean>> getUserInfo(String token) {
        // The token goes through UserParams.createUserId and is sent to sdkLogin. As in
        // getSelfUserInfo, handleResponse comes before applySchedulers.
        return ServiceRegistry.getInstance().createRetrofitService(UserApi.class).sdkLogin(UserParams.createUserId(token))
                .a(ViewClicks.handleResponse())
                .a(ViewClicks.applySchedulers());
    }


    /**
     * 获取用户信息
     */
    public d_2<DataResponse<UserInfoBean>> getSelfUserInfo() {
        // Calls register with only the common params and no token.
        return ServiceRegistry.getInstance().createRetrofitService(UserApi.class).register(UserParams.buildParams())
                .a(ViewClicks.handleResponse())
                .a(ViewClicks.applySchedulers());
    }


    /**
     * 账号登出
     */
    public d_2<DataResponse<Object>> logout() {
        return ServiceRegistry.getInstance().createRetrofitService(UserApi.class).logout(UserParams.create())
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }

    /**
     * 账号解绑
     */
    public d_2<DataResponse<Object>> unbindAccount() {
        // Unbinding goes through updateUser with the same params as logout.
        return ServiceRegistry.getInstance().createRetrofitService(UserApi.class).updateUser(UserParams.create())
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }

    /**
     * 获取用户广告信息
     */
    public d_2<DataResponse<UserAdInfoBean>> getAdInfo() {
        return ServiceRegistry.getInstance().createRetrofitService(UserApi.class).fetchAdInfo(UserParams.buildParams())
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }

    /**
     * 获取广告配置
     */
    public d_2<DataResponse<UserAdInfoBean>> getAdConfig() {
        // Calls watchVideoExchange, yet returns the same UserAdInfoBean type as getAdInfo.
        return ServiceRegistry.getInstance().createRetrofitService(UserApi.class).watchVideoExchange(UserParams.buildParams())
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }
}
