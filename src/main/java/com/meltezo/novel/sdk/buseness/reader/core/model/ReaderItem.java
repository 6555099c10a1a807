package com.meltezo.novel.sdk.buseness.reader.core.model;

/**
 * Base of every entry in a chapter's page list. The click and exposure flags can only be set to
 * true here, never cleared.
 */
public abstract class ReaderItem {

    public String chapterName;
    public String pageKey;
    public String progressText;
    public long id;
    public String bookName;
    public long bookId;

    public void markClickReported() {
        this.clickReported = true;
    }

    public void markExposureReported() {
        this.exposureReported = true;
    }

    private boolean clickReported;

    public boolean isClickReported() {
        return clickReported;
    }

    public boolean isExposureReported() {
        return exposureReported;
    }

    private boolean exposureReported;
}
