package com.meltezo.novel.model.data.user.api;

import b.a.d_2;

import com.meltezo.novel.model.data.user.bean.BeanCoinDetailListBean;
import com.meltezo.novel.model.data.user.bean.UserCenterBannerListBean;
import com.meltezo.novel.model.data.user.bean.UserStatusBean;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.Map;

public interface UserApi {

    /**
     * 获取验证码
     */
    @o(a = "/user/getVerifyCode")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<Object>> getVerifyCode(@d.b.d_2 Map<String, Object> params);

    /**
     * 登录
     */
    @o(a = "/user/login")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<UserInfoBean>> login(@d.b.d_2 Map<String, Object> params);

    /**
     * 绑定手机号
     */
    @o(a = "/user/bindMobile")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<UserInfoBean>> bindMobile(@d.b.d_2 Map<String, Object> params);


    /**
     * 微信授权登录
     */
    @o(a = "/user/weChatLogin")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<UserInfoBean>> weChatLogin(@d.b.d_2 Map<String, Object> params);


    /**
     * 微信授权绑定
     */
    @o(a = "/user/bindWeChat")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<UserInfoBean>> bindWeChat(@d.b.d_2 Map<String, Object> params);

    /**
     * 用户中心 - 用户状态数据
     */
    @o(a = "/userCenter/status")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<UserStatusBean>> fetchUserStatus(@d.b.d_2 Map<String, Object> params);

    /**
     * 用户中心 - 金币明细列表
     */
    @o(a = "/userCenter/beanCoinDetail")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<BeanCoinDetailListBean>> fetchBeanCoinDetail(@d.b.d_2 Map<String, Object> params);

    /**
     * 用户中心 - banner列表
     */
    @o(a = "/userCenter/banner/list")
    @k(a = "Domain-Name: book")
    @e
    d_2<DataResponse<UserCenterBannerListBean>> fetchBannerList(@d.b.d_2 Map<String, Object> params);
}
