/*
 * Holds the two lists of matching aliases and book names returned for a keyword lookup.
 */
package com.meltezo.novel.sdk.model_layer.data.book.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchNamesBean {

    @SerializedName(value = "allonymList")
    private List<String> allonymList;
    @SerializedName(value = "bookNameList")
    private List<String> bookNameList;

    /**
     * Both getters return the stored list itself, which stays null if it was never set.
     */
    public List<String> getAllonymList() {
        return allonymList;
    }

    public List<String> getBookNameList() {
        return bookNameList;
    }

    public void setAllonymList(List<String> allonymList) {
        this.allonymList = allonymList;
    }

    public void setBookNameList(List<String> bookNameList) {
        this.bookNameList = bookNameList;
    }
}
