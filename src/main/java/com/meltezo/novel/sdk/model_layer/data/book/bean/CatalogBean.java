/*
 * Holds one catalog entry, a chapter id, title and type, as the catalog endpoint returns them. It
 * also carries the fields bookName, isCur and isNight, which have no serialized key.
 */
package com.meltezo.novel.sdk.model_layer.data.book.bean;

import com.google.gson.annotations.SerializedName;

public class CatalogBean {

    @SerializedName(value = "chapterId")
    private long chapterId;
    @SerializedName(value = "chapterTitle")
    private String chapterTitle;
    @SerializedName(value = "type")
    private int type;
    private String bookName;
    private boolean isCur;
    private boolean isNight;

    public String getBookName() {
        return bookName == null ? "" : bookName;
    }

    public long getChapterId() {
        return chapterId;
    }

    /**
     * Unlike getBookName, this returns the stored title as is, so it can be null.
     */
    public String getChapterTitle() {
        return chapterTitle;
    }

    public int getType() {
        return type;
    }

    public boolean isCur() {
        return isCur;
    }

    public boolean isNight() {
        return isNight;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName == null ? "" : bookName;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setCur(boolean cur) {
        isCur = cur;
    }

    public void setNight(boolean night) {
        isNight = night;
    }

    public void setType(int type) {
        this.type = type;
    }
}
