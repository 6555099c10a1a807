package com.meltezo.novel.sdk.model_layer.data.user.api;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserAdInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.Map;

/**
 * Account endpoints. All of them send their fields as a map and carry the same "Domain-Name: book"
 * value.
 */
public interface UserApi {

    /**
     * 注册账号
     */
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/user/register")
    b.a.d_2<DataResponse<UserInfoBean>> register(@d.b.d_2 Map<String, Object> fields);

    /**
     * The response body is ignored. UserManager.logout clears local state when the response
     * arrives.
     */
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/user/logout")
    b.a.d_2<DataResponse<Object>> logout(@d.b.d_2 Map<String, Object> fields);

    /**
     * 修改用户信息
     **/
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/user/update")
    b.a.d_2<DataResponse<Object>> updateUser(@d.b.d_2 Map<String, Object> fields);

    /**
     * Returns a full UserInfoBean like register, so the result can be passed to
     * UserManager.updateUser.
     */
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/user/sdkLogin")
    b.a.d_2<DataResponse<UserInfoBean>> sdkLogin(@d.b.d_2 Map<String, Object> fields);

    /**
     * 上传阅读时间
     **/
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/user/addReadMinute")
    b.a.d_2<DataResponse<Object>> addReadMinute(@d.b.d_2 Map<String, Object> fields);

    /**
     * 获取广告信息
     **/
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/user/adInfo")
    b.a.d_2<DataResponse<UserAdInfoBean>> fetchAdInfo(@d.b.d_2 Map<String, Object> fields);

    /**
     * 看视频兑换
     **/
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/user/watchVideoExchange")
    b.a.d_2<DataResponse<UserAdInfoBean>> watchVideoExchange(@d.b.d_2 Map<String, Object> fields);
}
