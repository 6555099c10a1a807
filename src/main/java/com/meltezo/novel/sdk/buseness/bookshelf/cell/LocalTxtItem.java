/*
 * Holds one importable text file's display name and file handle, plus a selection flag that the
 * import list changes.
 */
package com.meltezo.novel.sdk.buseness.bookshelf.cell;

import java.io.File;

/**
 * Cell item : 导入的txt书籍
 */
public class LocalTxtItem {

    private String name;
    private boolean selected;
    private File file;

    public LocalTxtItem(String name, File file) {
        this.name = name;
        this.file = file;
    }

    /**
     * A null name comes back as an empty string, so callers always get something to display.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }
}
