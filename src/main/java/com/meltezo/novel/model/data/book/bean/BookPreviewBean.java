/*
 * Holds one book's preview data: fields tagged with c_2 keys (bookId, cover, name, allonym,
 * summary, progress, words, categoryName), plus untagged public fields that callers fill in
 * directly. getItemType always returns ITEM_TYPE_BOOK, so every instance reports the same type to
 * code that works through a_2.
 */
package com.meltezo.novel.model.data.book.bean;

import com.meltezo.widget.baseRecyclerView.entity.a_2;
import com.google.gson.a.c_2;

/**
 * @desc: 书籍预览信息
 */
public class BookPreviewBean implements a_2 {
    /**
     * 0x1 << 12 is 4096, and getItemType returns it for every instance.
     */
    public static final int ITEM_TYPE_BOOK = 0x1 << 12;
    @c_2(a = "bookId")
    private long bookId;
    @c_2(a = "cover")
    private String cover;
    @c_2(a = "name")
    private String name;
    @c_2(a = "allonym")
    private String allonym;
    @c_2(a = "summary")
    private String summary;
    @c_2(a = "progress")
    private int progress;
    @c_2(a = "words")
    private int words;
    @c_2(a = "categoryName")
    private String categoryName;

    /**
     * showName and showAllonym are CharSequence rather than String, so any CharSequence can be
     * placed here in place of the plain name and allonym; nothing in this class sets them.
     */
    public CharSequence showName;
    public CharSequence showAllonym;
    public boolean showAddShelfBtn;
    public String from;

    public long getBookId() {
        return bookId;
    }

    /**
     * Returns "" when categoryName is null, so callers of this getter never see null;
     * setCategoryName also stores "" for null.
     */
    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName == null ? "" : categoryName;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAllonym() {
        return allonym;
    }

    public void setAllonym(String allonym) {
        this.allonym = allonym;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_BOOK;
    }
}
