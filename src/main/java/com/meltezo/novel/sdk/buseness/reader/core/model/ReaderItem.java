package com.meltezo.novel.sdk.buseness.reader.core.model;

/**
 * Base of every entry in a chapter's page list. The selected and read flags can only be set to
 * true here, never cleared.
 */
public abstract class ReaderItem {

    public String author;
    public String title;
    public String coverUrl;
    public long id;
    public String body;
    public long offset;

    public void markSelected() {
        this.selected = true;
    }

    public void markRead() {
        this.read = true;
    }

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public boolean isRead() {
        return read;
    }

    private boolean read;
}
