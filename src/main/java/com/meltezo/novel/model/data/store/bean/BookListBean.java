/*
 * Holds an id and a typeName on top of what com.meltezo.a.c.a_2 provides; the getter and setter
 * for typeName both turn null into "".
 */
package com.meltezo.novel.model.data.store.bean;

import com.meltezo.a.c.a_2;

public class BookListBean extends a_2 {
    private int id;
    private String typeName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName == null ? "" : typeName;
    }
}
