package com.meltezo.novel.model.data.user;

import b.a.d_2;

import com.meltezo.novel.model.data.user.api.UserApi;
import com.meltezo.novel.model.data.user.bean.BeanCoinDetailListBean;
import com.meltezo.novel.model.data.user.bean.UserCenterBannerListBean;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.model.data.user.params.UserParams;
import com.meltezo.novel.sdk.model_layer.remote.http.ServiceRegistry;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;

public class UserRepository {

    private static class UserRepositoryHolder{
        private final static UserRepository instance = new UserRepository();
    }

    public static UserRepository getInstance(){
        return UserRepositoryHolder.instance;
    }

    public d_2<DataResponse<BeanCoinDetailListBean>> fetchBeanCoinDetail(int pageNo) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .fetchBeanCoinDetail(UserParams.buildPageParams(pageNo))
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }

    public d_2<DataResponse<Object>> getVerifyCode(String phone) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .getVerifyCode(UserParams.buildMobileParams(phone))
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }

    public d_2<DataResponse<UserInfoBean>> login(String phone, String code) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .login(UserParams.buildLoginParams(phone, code))
                .a(ViewClicks.handleResponse())
                .a(ViewClicks.applySchedulers());
    }

    public d_2<DataResponse<UserInfoBean>> weChatLogin(String openId, String nick, String avatarUrl, String unionId) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .weChatLogin(UserParams.buildWeChatParams(openId, nick, avatarUrl, unionId))
                .a(ViewClicks.handleResponse())
                .a(ViewClicks.applySchedulers());
    }

    public d_2<DataResponse<UserStatusBean>> fetchUserStatus() {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .fetchUserStatus(UserParams.buildParams())
                .a(ViewClicks.handleResponse())
                .a(ViewClicks.applySchedulers());
    }

    public d_2<DataResponse<UserInfoBean>> bindMobile(String phone, String code) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .bindMobile(UserParams.buildLoginParams(phone, code))
                .a(ViewClicks.handleResponse())
                .a(ViewClicks.applySchedulers());
    }

    public d_2<DataResponse<UserInfoBean>> bindWeChat(String openId, String nick, String avatarUrl, String unionId) {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .bindWeChat(UserParams.buildWeChatParams(openId, nick, avatarUrl, unionId))
                .a(ViewClicks.handleResponse())
                .a(ViewClicks.applySchedulers());
    }

    public d_2<DataResponse<UserCenterBannerListBean>> fetchBannerList() {
        return ServiceRegistry.getInstance().getService(UserApi.class)
                .fetchBannerList(UserParams.buildParams())
                .a(ViewClicks.applySchedulers())
                .a(ViewClicks.handleResponse());
    }
}
