/*
 * Carries one recommended book. StoreApi.getRecommendBooks returns these in a list, and
 * getQuitRecommendBook returns one. It is plain data: int fields read 0 until set, and every
 * String getter and setter turns null into an empty string. Implementing Serializable lets an
 * instance be written with Java serialization.
 */
package com.meltezo.novel.sdk.model_layer.data.store.bean;

import java.io.Serializable;

public class HomeRecommendBookBean implements Serializable {
    /**
     * Int fields have no null case; a field that is never set reads 0.
     */
    private int priority;

    private int percent;

    private int bookId;

    private String allonym;

    private String cover;

    private String content;

    private String summary;

    private String title;
    /**
     * Title and name are separate fields with separate getters, and neither falls back to the
     * other.
     */
    private String name;

    private int categoryId;

    private String categoryName;

    private int chapterId;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    /**
     * The getter guards as well, because a field set without this setter, such as by reflection,
     * can still hold null.
     */
    public String getAllonym() {
        return allonym == null ? "" : allonym;
    }

    public void setAllonym(String allonym) {
        this.allonym = allonym == null ? "" : allonym;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover == null ? "" : cover;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary == null ? "" : summary;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /**
     * Ids here are ints, so a value that does not fit in 32 bits cannot be held.
     */
    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName == null ? "" : categoryName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
}
