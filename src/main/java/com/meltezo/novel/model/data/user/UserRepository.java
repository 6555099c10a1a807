/*
 * Exposes the account and user-centre endpoints as RxJava Flowables. Every method follows one
 * pattern: get UserApi from ServiceRegistry, build the form fields with UserParams, call the
 * endpoint, then apply the ViewClicks transformers. Login and binding share parameter builders, so
 * the phone flows send identical fields, as do the WeChat flows, and each pair differs only in
 * endpoint.
 */
package com.meltezo.novel.model.data.user;

import io.reactivex.Flowable;

import com.meltezo.novel.model.data.user.api.UserApi;
import com.meltezo.novel.model.data.user.bean.BeanCoinDetailListBean;
import com.meltezo.novel.model.data.user.bean.UserCenterBannerListBean;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.model.data.user.params.UserParams;
import com.meltezo.novel.sdk.model_layer.network.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

public class UserRepository {

    /**
     * Holder idiom: the JVM creates instance lazily on the first getInstance call, and only once.
     */
    private static class UserRepositoryHolder{
        private final static UserRepository instance = new UserRepository();
    }

    public static UserRepository getInstance(){
        return UserRepositoryHolder.instance;
    }

    /**
     * pageNo is sent unchecked as the pageNo form field, so zero or negative values reach the
     * server as they are.
     */
    public Flowable<DataResponse<BeanCoinDetailListBean>> fetchBeanCoinDetail(int pageNo) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .fetchBeanCoinDetail(UserParams.buildPageParams(pageNo))
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * Sends phone under the mobile key; the payload is typed as plain Object.
     */
    public Flowable<DataResponse<Object>> getVerifyCode(String phone) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .getVerifyCode(UserParams.buildMobileParams(phone))
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }

    /**
     * Sends phone and code as mobile and verifyCode. From here down, handleResponse is composed
     * before applySchedulers, unlike the three methods that apply schedulers first.
     */
    public Flowable<DataResponse<UserInfoBean>> login(String phone, String code) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .login(UserParams.buildLoginParams(phone, code))
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }

    /**
     * All four values go out as the form fields openId, nickName, avatarUrl and unionId.
     */
    public Flowable<DataResponse<UserInfoBean>> weChatLogin(String openId, String nick, String avatarUrl, String unionId) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .weChatLogin(UserParams.buildWeChatParams(openId, nick, avatarUrl, unionId))
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }

    /**
     * Takes no arguments beyond the common fields from buildParams.
     */
    public Flowable<DataResponse<UserStatusBean>> fetchUserStatus() {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .fetchUserStatus(UserParams.buildParams())
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }

    /**
     * Sends exactly the fields that login sends; only the endpoint differs.
     */
    public Flowable<DataResponse<UserInfoBean>> bindMobile(String phone, String code) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .bindMobile(UserParams.buildLoginParams(phone, code))
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }

    /**
     * Sends exactly the fields that weChatLogin sends; only the endpoint differs.
     */
    public Flowable<DataResponse<UserInfoBean>> bindWeChat(String openId, String nick, String avatarUrl, String unionId) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .bindWeChat(UserParams.buildWeChatParams(openId, nick, avatarUrl, unionId))
                .compose(ViewClicks.handleResponse())
                .compose(ViewClicks.applySchedulers());
    }

    /**
     * Like fetchUserStatus, sends only the common fields.
     */
    public Flowable<DataResponse<UserCenterBannerListBean>> fetchBannerList() {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .fetchBannerList(UserParams.buildParams())
                .compose(ViewClicks.applySchedulers())
                .compose(ViewClicks.handleResponse());
    }
}
