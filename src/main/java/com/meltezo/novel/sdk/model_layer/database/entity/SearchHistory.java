/*
 * A greenDAO entity for one row of search history. SearchHistoryDaoUtils keeps one row per key and
 * refreshes searchTime on repeat searches.
 */
package com.meltezo.novel.sdk.model_layer.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One searched keyword and when it was last searched.
 */
@Entity
public class SearchHistory {

    /**
     * Left null on insert so the autoincrement key assigns it.
     */
    @Id(autoincrement = true)
    private Long id;
    private String key;
    /**
     * Milliseconds from System.currentTimeMillis, set by addKey.
     */
    private long searchTime;

    public SearchHistory(Long id, String key, long searchTime) {
        this.id = id;
        this.key = key;
        this.searchTime = searchTime;
    }

    public SearchHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
