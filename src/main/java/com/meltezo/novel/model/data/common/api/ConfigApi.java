package com.meltezo.novel.model.data.common.api;

import b.a.d_2;

import com.meltezo.novel.model.data.common.bean.ConfigBean;
import com.meltezo.novel.model.data.common.bean.UpdateBean;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.Map;

public interface ConfigApi {

    /**
     * Both endpoints post the map as parameters and send the "Domain-Name: book" header.
     */
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/config/appStart")
    d_2<DataResponse<ConfigBean>> fetchAppStart(@d.b.d_2 Map<String, Object> param);

    /**
     * The response is returned unchanged by ConfigRepository.fetchUpdate.
     */
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/config/appUpdateNew")
    d_2<DataResponse<UpdateBean>> fetchAppUpdate(@d.b.d_2 Map<String, Object> param);
}
