/*
 * A greenDAO entity and a Gson model in one class: the persisted fields map to the BOOKSHELF
 * table, while select and editMode only carry list state. Alternate names let the same class read
 * both its own field names and the server's position names. The String getters turn null into an
 * empty string, so readers and the DAO never see null.
 */
package com.meltezo.novel.sdk.model_layer.database.entity;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A book on the user's shelf, keyed by bookId. Also an element of the server's shelf list, which
 * names the reading position chapterId, chapterName, pos and recordTime.
 */
@Entity
public class Bookshelf implements IBookshelf {

    /**
     * A primitive long key that is never generated: an insert keeps the given value as the row id,
     * so the key is always present.
     */
    @Id
    private long bookId;
    private String name;
    private String allonym;
    private String cover;
    /**
     * Gson reads either name into this field and writes historyChapterId, so {"chapterId": 7} and
     * {"historyChapterId": 7} both give 7.
     */
    @SerializedName(value = "historyChapterId", alternate = {"chapterId"})
    private long historyChapterId;
    @SerializedName(value = "historyChapterName", alternate = {"chapterName"})
    private String historyChapterName;
    @SerializedName(value = "historyPos", alternate = {"pos"})
    private long historyPos;
    /**
     * This is also the value IBookshelf sorts the shelf by, whether it was set from updateTime or
     * recordTime.
     */
    @SerializedName(value = "updateTime", alternate = {"recordTime"})
    private long updateTime;
    private long lastChapterUpdateTime;
    private int type;

    @Transient
    private boolean select;
    @Transient
    private boolean editMode;

    /**
     * The argument order matches the DAO's readEntity, which calls this constructor.
     */
    public Bookshelf(long bookId, String name, String allonym, String cover, long historyChapterId,
                     String historyChapterName, long historyPos, long updateTime, long lastChapterUpdateTime, int type) {
        this.bookId = bookId;
        this.name = name;
        this.allonym = allonym;
        this.cover = cover;
        this.historyChapterId = historyChapterId;
        this.historyChapterName = historyChapterName;
        this.historyPos = historyPos;
        this.updateTime = updateTime;
        this.lastChapterUpdateTime = lastChapterUpdateTime;
        this.type = type;
    }

    public Bookshelf() {
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        // Because the getters are null-safe, a stored NULL and an empty string read the same, and
        // the DAO writes back "".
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

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getLastChapterUpdateTime() {
        return lastChapterUpdateTime;
    }

    public void setLastChapterUpdateTime(long lastChapterUpdateTime) {
        this.lastChapterUpdateTime = lastChapterUpdateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
