package com.meltezo.novel.sdk.model_layer.data.user.api;

import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.data.user.bean.ReadRecordListBean;

import d.b.e;
import d.b.k;
import d.b.o;

import java.util.Map;

/**
 * Remote side of the reading history. ReadHistoryManager keeps the local copy and replaces it with
 * this list on sync.
 */
public interface ReadRecordApi {

    @k(a = "Domain-Name: book")
    @e
    @o(a = "/readRecord/listByUserId")
    b.a.d_2<DataResponse<ReadRecordListBean>> fetchReadRecords(@d.b.d_2 Map<String, Object> fields);

    /**
     * Uploads a single record. The payload is ignored, so the type stays Object.
     */
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/readRecord/addOrUpdate")
    b.a.d_2<DataResponse<Object>> saveReadRecord(@d.b.d_2 Map<String, Object> fields);

    /**
     * Clears every record on the server. ReadHistoryManager.clearAll wipes the local table first.
     */
    @k(a = "Domain-Name: book")
    @e
    @o(a = "/readRecord/clear")
    b.a.d_2<DataResponse<Object>> clearReadRecords(@d.b.d_2 Map<String, Object> fields);

}
