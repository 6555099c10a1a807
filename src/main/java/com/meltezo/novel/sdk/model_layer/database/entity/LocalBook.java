/*
 * A greenDAO entity for an imported book, shown on the shelf beside server books through
 * IBookshelf. recordTime serves as the shelf's update time. select and editMode are list state
 * kept out of the table.
 */
package com.meltezo.novel.sdk.model_layer.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A book added from the device, keyed by its path: a TXT file (type 1) or a web link (type 2).
 * historyPos is a byte offset into the file.
 */
@Entity
public class LocalBook implements IBookshelf {

    /**
     * A String primary key: two imports of the same path map to one row, and a moved file counts
     * as a new book.
     */
    @Id
    private String path;
    private String name;
    private int type;
    private String historyChapterName;
    private long historyPos;
    private long recordTime;
    private long fileUpdateTime;

    /**
     * Not stored; rows loaded from the table start with both false.
     */
    @Transient
    private boolean select;
    @Transient
    private boolean editMode;

    /**
     * The argument order must match the DAO's column order, because greenDAO's readEntity calls
     * this constructor.
     */
    public LocalBook(String path, String name, int type, String historyChapterName, long historyPos,
                     long recordTime, long fileUpdateTime) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.historyChapterName = historyChapterName;
        this.historyPos = historyPos;
        this.recordTime = recordTime;
        this.fileUpdateTime = fileUpdateTime;
    }

    public LocalBook() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        // A null name reads as an empty string, and so does a null chapter name below.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getFileUpdateTime() {
        return fileUpdateTime;
    }

    public void setFileUpdateTime(long fileUpdateTime) {
        this.fileUpdateTime = fileUpdateTime;
    }

    /**
     * The last time the book was opened or read.
     */
    @Override
    public long getUpdateTime() {
        // Maps recordTime onto the shelf's common sort key, so local and server books compare on
        // one scale: a recordTime of 1000 ranks as newer than a Bookshelf updateTime of 900.
        return recordTime;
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
