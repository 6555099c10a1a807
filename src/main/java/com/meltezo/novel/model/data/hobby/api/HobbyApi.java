package com.meltezo.novel.model.data.hobby.api;

import b.a.d_2;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.Map;

public interface HobbyApi {

    /**
     * Posts to /readHobby/addOrUpdate with the "Domain-Name: book" header.
     */
    @e
    @k(a = "Domain-Name: book")
    @o(a = "/readHobby/addOrUpdate")
    d_2<DataResponse<Object>> addOrUpdateHobby(@d.b.d_2 Map<String, Object> param);
}
