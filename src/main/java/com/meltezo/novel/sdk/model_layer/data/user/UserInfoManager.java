/*
 * Wraps the user endpoints of UserApi: reading-minute updates, sdkLogin by user id, registration,
 * logout, user update and ad information. Each method gets the service from ServiceRegistry,
 * builds a UserParams map, and composes ViewClicks.applySchedulers and ViewClicks.handleResponse.
 * The order of those two differs. getUserInfo and register apply handleResponse first, while the
 * other methods apply schedulers first. No state is held besides the singleton.
 */
package com.meltezo.novel.sdk.model_layer.data.user;

import io.reactivex.Flowable;

import com.meltezo.novel.sdk.model_layer.data.user.api.UserApi;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserAdInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.params.UserParams;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

public class UserInfoManager {
    private static UserInfoManager instance;

    private UserInfoManager() {

    }

    /**
     * Lazily creates the one shared instance; the second null check under the class lock stops
     * concurrent first callers from building two.
     */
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
    public Flowable<DataResponse<Object>> addReadMinutes(int minute) {
        // The minute count goes into the map through UserParams.createMinute, and zero or negative
        // values are passed on as given, with no check here.
        return ServiceRegistry.getInstance().getService(UserApi.class).addReadMinute(UserParams.createMinute(minute))
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }


    /**
     * 获取用户信息
     */
    public Flowable<DataResponse<UserInfoBean>> getUserInfo(String userId) {
        // The user id goes through UserParams.createUserId and is sent to sdkLogin. As in
        // register, handleResponse comes before applySchedulers.
        return ServiceRegistry.getInstance().getService(UserApi.class).sdkLogin(UserParams.createUserId(userId))
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }


    /**
     * 获取用户信息
     */
    public Flowable<DataResponse<UserInfoBean>> register() {
        // Sends only the common params, with no user id, yet yields the same UserInfoBean type as
        // getUserInfo.
        return ServiceRegistry.getInstance().getService(UserApi.class).register(UserParams.buildParams())
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }


    /**
     * 账号登出
     */
    public Flowable<DataResponse<Object>> logout() {
        // Uses UserParams.create() rather than buildParams(); in this class that factory is used
        // only here and in updateUser.
        return ServiceRegistry.getInstance().getService(UserApi.class).logout(UserParams.create())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * 更新用户信息
     */
    public Flowable<DataResponse<Object>> updateUser() {
        // Sends the same params as logout.
        return ServiceRegistry.getInstance().getService(UserApi.class).updateUser(UserParams.create())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * 获取用户广告信息
     */
    public Flowable<DataResponse<UserAdInfoBean>> getAdInfo() {
        // Sends plain common params, and the response body is parsed into UserAdInfoBean.
        return ServiceRegistry.getInstance().getService(UserApi.class).fetchAdInfo(UserParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * 获取广告配置
     */
    public Flowable<DataResponse<UserAdInfoBean>> watchVideoExchange() {
        // Returns the same UserAdInfoBean type as getAdInfo.
        return ServiceRegistry.getInstance().getService(UserApi.class).watchVideoExchange(UserParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }
}
