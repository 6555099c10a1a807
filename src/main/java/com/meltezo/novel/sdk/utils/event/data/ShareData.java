/*
 * Immutable payload carrying what the share event reports.
 */
package com.meltezo.novel.sdk.utils.event.data;

import com.meltezo.novel.sdk.model_layer.data.book.bean.BookDetailBean;

/**
 * Payload of the "common/reader/share_event" event: the shared book, the page it was shared from
 * and a third value that the home screen reports as the duration.
 */
public class ShareData {

    private final BookDetailBean book;

    private final String source;

    /**
     * Its unit is not set here; the home screen reads it as a duration.
     */
    private final long duration;

    public ShareData(BookDetailBean book, String source, long duration) {
        this.book = book;
        this.source = source;
        this.duration = duration;
    }

    public BookDetailBean getBook() {
        return book;
    }

    public String getSource() {
        return source;
    }

    public long getDuration() {
        return duration;
    }
}
