/*
 * Holds one ad row for search results. It keeps the ad object, whose concrete type SearchAdCell
 * checks, the AdBean settings, a title, and exposed and clicked flags that keep each event to one
 * report. getItemType returns 1, which SearchCellFactory maps to SearchAdCell.
 */
package com.meltezo.novel.sdk.buseness.search.adapter;

import com.meltezo.novel.sdk.model_layer.data.ad.config.bean.AdBean;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;

public class SearchAdEntity implements MultiItemEntity {

    private Object data;
    private String title;
    private AdBean info;
    private boolean exposed, clicked;

    public Object getData() {
        return data;
    }

    public void setInfo(AdBean info) {
        this.info = info;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setTitle(String title) {
        // Stores null as an empty string, and the getter guards too, so getTitle never returns
        // null, even before setTitle is called.
        this.title = title == null ? "" : title;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public AdBean getInfo() {
        return info;
    }

    /**
     * The flags only ever go from false to true. No method resets them.
     */
    public void markExposed() {
        this.exposed = true;
    }

    public void markClicked() {
        this.clicked = true;
    }

    public boolean isExposed() {
        return exposed;
    }

    public boolean isClicked() {
        return clicked;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
