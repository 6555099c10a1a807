/*
 * Holds one book store banner with its icon and link. The text getters return empty strings
 * instead of null.
 */
package com.meltezo.novel.sdk.model_layer.data.store.bean;

/**
 * One book store banner. linkType 1 is an in-app scheme link, any other value a web page.
 */
public class StoreBannerBean {

    private String icon;
    private int linkType;
    private String linkUrl;

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public int getLinkType() {
        // Callers choose the in-app link or the web page by this value.
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl == null ? "" : linkUrl;
    }
}
