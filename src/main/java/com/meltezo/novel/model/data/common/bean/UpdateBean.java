/*
 * Holds the update check's answer. Its getters turn missing text fields into empty strings, so
 * callers can show version, description and url without null checks; flag stays a raw int.
 */
package com.meltezo.novel.model.data.common.bean;

/**
 * Answer of the update check. flag 0 means no update, 2 a forced one; url is the APK to download.
 */
public class UpdateBean {
    private int flag;
    private String version;
    private String desc;
    private String url;

    public int getFlag() {
        return flag;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }
}
