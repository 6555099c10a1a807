/*
 * Gson model for the server's shelf response; its elements are Bookshelf entities, so they can go
 * straight into the shelf table.
 */
package com.meltezo.novel.sdk.model_layer.data.user.bean;

import com.meltezo.novel.sdk.model_layer.database.entity.Bookshelf;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's shelf on the server. bookshelfList is null if the key is missing.
 */
public class BookshelfListBean {

    @SerializedName("bookshelfList")
    private List<Bookshelf> bookshelfList;

    public List<Bookshelf> getBookshelfList() {
        return bookshelfList;
    }
}
