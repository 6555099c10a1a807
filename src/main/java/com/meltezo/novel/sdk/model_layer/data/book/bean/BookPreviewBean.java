/*
 * Holds one book entry from search results and serves as an item in a multi-type list through
 * MultiItemEntity. Serialized fields carry explicit @SerializedName keys, and their getters and
 * setters replace null strings with "". The public showName, showAllonym, from and showAddShelfBtn
 * fields have no annotation and no accessors here.
 */
package com.meltezo.novel.sdk.model_layer.data.book.bean;

import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class BookPreviewBean implements MultiItemEntity {

    /**
     * getItemType returns this constant for every instance, so all preview beans report the same
     * view type to the list.
     */
    public static final int ITEM_TYPE_BOOK = 4096;

    @SerializedName(value = "bookId")
    private long bookId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "categoryName")
    private String categoryName;
    /**
     * A CharSequence kept apart from the name field; nothing in this class reads or writes it, so
     * callers set it themselves.
     */
    public CharSequence showName;
    @SerializedName(value = "allonym")
    private String allonym;
    public CharSequence showAllonym;
    @SerializedName(value = "summary")
    private String summary;
    @SerializedName(value = "cover")
    private String cover;
    /**
     * An int here, while BookDetailBean uses a long for the same count.
     */
    @SerializedName(value = "words")
    private int words;
    @SerializedName(value = "progress")
    private int progress;
    public String from;
    /**
     * 是否显示入架按钮
     */
    public boolean showAddShelfBtn;

    public String getAllonym() {
        return allonym == null ? "" : allonym;
    }

    public long getBookId() {
        return bookId;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    /**
     * Returns the fixed type regardless of the book's data.
     */
    @Override
    public int getItemType() {
        return ITEM_TYPE_BOOK;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getProgress() {
        return progress;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public int getWords() {
        return words;
    }

    public void setAllonym(String allonym) {
        this.allonym = allonym == null ? "" : allonym;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName == null ? "" : categoryName;
    }

    public void setCover(String cover) {
        this.cover = cover == null ? "" : cover;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSummary(String summary) {
        this.summary = summary == null ? "" : summary;
    }

    public void setWords(int words) {
        this.words = words;
    }

}
