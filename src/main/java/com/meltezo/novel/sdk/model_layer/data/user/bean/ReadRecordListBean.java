/*
 * Wraps a list of ReadHistory entities that Gson reads from the readRecordList key. The setter
 * builds the same shape locally, and the getter returns null until a list is set or parsed.
 */
package com.meltezo.novel.sdk.model_layer.data.user.bean;

import com.meltezo.novel.sdk.model_layer.database.entity.ReadHistory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadRecordListBean {
    public List<ReadHistory> getReadRecordList() {
        return readRecordList;
    }


    @SerializedName("readRecordList")
    private List<ReadHistory> readRecordList;

    public void setReadRecordList(List<ReadHistory> readRecordList) {
        this.readRecordList = readRecordList;
    }
}
