package com.meltezo.novel.sdk.model_layer.data.user.api;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.VideoAccountBean;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.Map;

/**
 * Uses the same "Domain-Name: book" value as the other user APIs.
 */
public interface VideoAccountApi {

    @k(a = "Domain-Name: book")
    @e
    @o(a = "/task/videoAccount")
    b.a.d_2<DataResponse<VideoAccountBean>> fetchVideoAccount(@d.b.d_2 Map<String, Object> fields);

}
