/*
 * A greenDAO entity that caches one chapter's title and text under its chapterId. Gson fills it by
 * field name, and a null title or content reads back as an empty string.
 */
package com.meltezo.novel.sdk.model_layer.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The text of one chapter as /chapter/content returns it, cached by chapterId. The server leaves
 * bookId out; the reader fills it in.
 */
@Entity
public class Chapter {

    /**
     * chapterId is a primitive key taken from the server, so caching a chapter again with the same
     * id refers to the same row.
     */
    @Id
    private long chapterId;
    private long bookId;
    private String chapterTitle;
    private String content;

    public Chapter(long chapterId, long bookId, String chapterTitle, String content) {
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.chapterTitle = chapterTitle;
        this.content = content;
    }

    public Chapter() {
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getBookId() {
        return bookId;
    }

    /**
     * Without this call bookId stays 0, the Java default for a missing long.
     */
    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getChapterTitle() {
        return chapterTitle == null ? "" : chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
