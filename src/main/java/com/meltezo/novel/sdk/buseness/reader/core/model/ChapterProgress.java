/*
 * Page-list entry that adds one integer index to the shared ReaderItem fields.
 */
package com.meltezo.novel.sdk.buseness.reader.core.model;

public class ChapterProgress extends ReaderItem {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
