/*
 * Ad page entry in the reader's page list. The id setters and getters turn null into an empty
 * string, so callers never read a null id. The chapterEnd flag marks the trailing ad that
 * ReaderAdLoader appends after a chapter.
 */
package com.meltezo.novel.sdk.buseness.reader.core.model;

/**
 * 阅读页中插入的广告页
 */
public class AdItem extends ReaderItem {
    /**
     * 广告类型
     */
    private int type;
    private String appId;
    private String adId;
    /**
     * 广告展示类型
     */
    private int showType;

    /**
     * True only for the single ad appended at a chapter's end.
     */
    private boolean chapterEnd;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAppId(String appId) {
        this.appId = null == appId ? "" : appId;
    }

    public void setChapterEnd(boolean isChapterEnd) {
        this.chapterEnd = isChapterEnd;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setAdId(String adId) {
        this.adId = null == adId ? "" : adId;
    }

    public String getAppId() {
        return null == appId ? "" : appId;
    }

    public String getAdId() {
        return null == adId ? "" : adId;
    }

    public boolean isChapterEnd() {
        return chapterEnd;
    }

}
