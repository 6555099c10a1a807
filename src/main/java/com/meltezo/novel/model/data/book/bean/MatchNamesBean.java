/*
 * Carries two lists of strings matched to a keyword, under the c_2 keys bookNameList and
 * allonymList, and only gets and sets them.
 */
package com.meltezo.novel.model.data.book.bean;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * @desc: 关键词匹配书名、作者
 */
public class MatchNamesBean {
    @c_2(a = "bookNameList")
    private List<String> bookNameList;
    @c_2(a = "allonymList")
    private List<String> allonymList;

    /**
     * There is no null default here; the list is returned as stored, null included.
     */
    public List<String> getAllonymList() {
        return allonymList;
    }

    public void setAllonymList(List<String> allonymList) {
        this.allonymList = allonymList;
    }

    public List<String> getBookNameList() {
        return bookNameList;
    }

    public void setBookNameList(List<String> bookNameList) {
        this.bookNameList = bookNameList;
    }
}
