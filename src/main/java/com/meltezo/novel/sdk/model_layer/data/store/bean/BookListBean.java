/*
 * Holds one entry of the list that StoreApi.getBookLists returns: an int id and a type name.
 */
package com.meltezo.novel.sdk.model_layer.data.store.bean;

import com.meltezo.novel.sdk.base.bean.BaseModel;

public class BookListBean extends BaseModel {

    private int id;

    private String typeName;

    /**
     * id
     */
    public int getId() {
        return id;
    }

    /**
     * 分类名称
     */
    public String getTypeName() {
        // Null is read and stored as an empty string, so this getter never returns null.
        return typeName == null ? "" : typeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName == null ? "" : typeName;
    }
}
