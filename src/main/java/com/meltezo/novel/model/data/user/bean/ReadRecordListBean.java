/*
 * Wraps the list of ReadHistory entities found under the c_2 key readRecordList; the getter
 * returns it as stored, possibly null.
 */
package com.meltezo.novel.model.data.user.bean;

import com.meltezo.novel.model.database.entity.ReadHistory;
import com.google.gson.a.c_2;

import java.util.List;

/**
 * @desc: 阅读记录列表
 */
public class ReadRecordListBean {
    @c_2(a = "readRecordList")
    private List<ReadHistory> readRecordList;

    public List<ReadHistory> getReadRecordList() {
        return readRecordList;
    }

    public void setReadRecordList(List<ReadHistory> readRecordList) {
        this.readRecordList = readRecordList;
    }
}
