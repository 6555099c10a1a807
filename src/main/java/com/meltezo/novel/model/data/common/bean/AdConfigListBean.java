/*
 * Groups AdConfigBean lists by page, read from c_2 keys such as readAdList and chapterEndAdList,
 * together with the int intervalPage. Every method just gets or sets one field. The lists come
 * back as stored, with no null default, so callers must handle a missing list themselves.
 */
package com.meltezo.novel.model.data.common.bean;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * @desc: 广告配置参数列表
 */
public class AdConfigListBean {
    /**
     * 阅读页广告
     */
    @c_2(a = "readAdList")
    private List<AdConfigBean> readAdList;

    /**
     * 搜索页广告
     */
    @c_2(a = "searchAdList")
    private List<AdConfigBean> searchAdList;
    /**
     * 分类页广告
     */
    @c_2(a = "categoryAdList")
    private List<AdConfigBean> categoryAdList;

    /**
     * 书籍描述页广告
     */
    @c_2(a = "bookDescAdList")
    private List<AdConfigBean> bookDescAdList;

    /**
     * 书籍结束页广告
     */
    @c_2(a = "bookEndAdList")
    private List<AdConfigBean> bookEndAdList;

    /**
     * 书籍章节结束页
     */
    @c_2(a = "chapterEndAdList")
    private List<AdConfigBean> chapterEndAdList;
    /**
     * 间隔页
     */
    @c_2(a = "intervalPage")
    private int intervalPage;

    /**
     * Returns the list reference itself rather than a copy, so changes made through it change this
     * bean's list.
     */
    public List<AdConfigBean> getBookDescAdList() {
        return bookDescAdList;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setBookDescAdList(List<AdConfigBean> bookDescAdList) {
        this.bookDescAdList = bookDescAdList;
    }

    public List<AdConfigBean> getBookEndAdList() {
        return bookEndAdList;
    }

    public void setBookEndAdList(List<AdConfigBean> bookEndAdList) {
        this.bookEndAdList = bookEndAdList;
    }

    public List<AdConfigBean> getReadAdList() {
        return readAdList;
    }

    public void setReadAdList(List<AdConfigBean> readAdList) {
        this.readAdList = readAdList;
    }

    /**
     * Stays 0, the int default, until it is set.
     */
    public int getIntervalPage() {
        return intervalPage;
    }

    public void setIntervalPage(int intervalPage) {
        this.intervalPage = intervalPage;
    }

    public List<AdConfigBean> getCategoryAdList() {
        return categoryAdList;
    }

    public void setCategoryAdList(List<AdConfigBean> categoryAdList) {
        this.categoryAdList = categoryAdList;
    }

    public List<AdConfigBean> getSearchAdList() {
        return searchAdList;
    }

    public void setSearchAdList(List<AdConfigBean> searchAdList) {
        this.searchAdList = searchAdList;
    }

    /**
     * Like the other list getters, this may return null.
     */
    public List<AdConfigBean> getChapterEndAdList() {
        return chapterEndAdList;
    }

    public void setChapterEndAdList(List<AdConfigBean> chapterEndAdList) {
        this.chapterEndAdList = chapterEndAdList;
    }
}
