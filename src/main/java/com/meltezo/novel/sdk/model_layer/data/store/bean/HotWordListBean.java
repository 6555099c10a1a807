/*
 * Holds the hot-word list from StoreApi.getHotWords, each word with an int order. There are no
 * setters, so the fields can only be filled by reflective deserialization, and the list can be
 * null.
 */
package com.meltezo.novel.sdk.model_layer.data.store.bean;

import java.util.List;

public class HotWordListBean {

    private List<HotWordBean> hotWordList;

    public List<HotWordBean> getHotWordList() {
        return hotWordList;
    }

    public static class HotWordBean {
        private int order;
        private String word;

        public int getOrder() {
            return order;
        }

        public String getWord() {
            return word == null ? "" : word;
        }
    }
}
