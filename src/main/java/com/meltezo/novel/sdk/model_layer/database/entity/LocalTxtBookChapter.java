/*
 * A greenDAO entity recording where one chapter of an imported TXT file lies. Rows are tied to a
 * LocalBook by bookPath and are ordered by startPos when read.
 */
package com.meltezo.novel.sdk.model_layer.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One chapter of an imported TXT file: its heading and the byte range [startPos, endPos) in the
 * file at bookPath.
 */
@Entity
public class LocalTxtBookChapter {

    /**
     * A null id on insert lets SQLite assign the next row id.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * This must equal the LocalBook path exactly, since lookups compare it with eq.
     */
    private String bookPath;
    private String name;
    /**
     * The chapter's length is endPos minus startPos: a startPos of 100 and an endPos of 350 give
     * 250 bytes.
     */
    private long startPos;
    private long endPos;

    public LocalTxtBookChapter(Long id, String bookPath, String name, long startPos, long endPos) {
        this.id = id;
        this.bookPath = bookPath;
        this.name = name;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public LocalTxtBookChapter() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }
}
