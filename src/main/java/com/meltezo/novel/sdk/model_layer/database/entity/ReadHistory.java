/*
 * A greenDAO entity and a Gson model holding where the user stopped in a book, along with its
 * name, allonym and cover. It carries the same position fields and alternate names as Bookshelf.
 * It has no shelf state, type or chapter update time, and it does not implement IBookshelf.
 */
package com.meltezo.novel.sdk.model_layer.database.entity;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The reading position of one book, keyed by bookId. Also an element of the server's read-record
 * list, which names the position chapterId, chapterName, pos and recordTime.
 */
@Entity
public class ReadHistory {

    /**
     * One row per book, under a primitive long key that is never generated.
     */
    @Id
    private long bookId;
    private String name;
    private String allonym;
    private String cover;
    /**
     * Either JSON name fills this field and Gson writes historyChapterId, so {"chapterId": 12}
     * gives 12.
     */
    @SerializedName(value = "historyChapterId", alternate = {"chapterId"})
    private long historyChapterId;
    @SerializedName(value = "historyChapterName", alternate = {"chapterName"})
    private String historyChapterName;
    /**
     * Stored as given; a missing key leaves 0.
     */
    @SerializedName(value = "historyPos", alternate = {"pos"})
    private long historyPos;
    /**
     * Filled from updateTime or recordTime in JSON; it is the only time value this class keeps.
     */
    @SerializedName(value = "updateTime", alternate = {"recordTime"})
    private long updateTime;

    public ReadHistory(long bookId, String name, String allonym, String cover, long historyChapterId,
                       String historyChapterName, long historyPos, long updateTime) {
        this.bookId = bookId;
        this.name = name;
        this.allonym = allonym;
        this.cover = cover;
        this.historyChapterId = historyChapterId;
        this.historyChapterName = historyChapterName;
        this.historyPos = historyPos;
        this.updateTime = updateTime;
    }

    public ReadHistory() {
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        // The null-safe String getters return an empty string for a NULL column or a missing JSON
        // key.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAllonym() {
        return allonym == null ? "" : allonym;
    }

    public void setAllonym(String allonym) {
        this.allonym = allonym;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getHistoryChapterId() {
        return historyChapterId;
    }

    public void setHistoryChapterId(long historyChapterId) {
        this.historyChapterId = historyChapterId;
    }

    public String getHistoryChapterName() {
        return historyChapterName == null ? "" : historyChapterName;
    }

    public void setHistoryChapterName(String historyChapterName) {
        this.historyChapterName = historyChapterName;
    }

    public long getHistoryPos() {
        return historyPos;
    }

    public void setHistoryPos(long historyPos) {
        this.historyPos = historyPos;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
