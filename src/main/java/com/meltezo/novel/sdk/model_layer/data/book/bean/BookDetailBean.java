/*
 * Holds the detail of one book as returned by the book detail endpoint. Its string fields are
 * null-safe: the getters return "" for null and the setters store "" in place of null. The numeric
 * fields are returned and stored as given.
 */
package com.meltezo.novel.sdk.model_layer.data.book.bean;

public class BookDetailBean {

    private long bookId;
    private String name;            //书名
    private String allonym;         //别名
    private String categoryName;
    private String cover;           //封面
    private String summary;         //书籍描述
    private int status;             //当前状态
    private int chapterNumTotal;    //总章数
    private int progress;
    /**
     * The word count is a long here, while BookPreviewBean keeps words as an int.
     */
    private long words;             //书籍总字数
    private long chapterUpdateTime; //最后更新章节时间

    /**
     * Returns "" when the field is null, which covers values that were set without going through
     * the setter. The other String getters follow the same pattern.
     */
    public String getAllonym() {
        return allonym == null ? "" : allonym;
    }

    public long getBookId() {
        return bookId;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public int getChapterNumTotal() {
        return chapterNumTotal;
    }

    public long getChapterUpdateTime() {
        return chapterUpdateTime;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public long getWords() {
        return words;
    }

    /**
     * Passing null stores "" in place of null. The other String setters do the same, so a value
     * set through them never reads back as null.
     */
    public void setAllonym(String allonym) {
        this.allonym = allonym == null ? "" : allonym;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName == null ? "" : categoryName;
    }

    public void setChapterNumTotal(int chapterNumTotal) {
        this.chapterNumTotal = chapterNumTotal;
    }

    public void setChapterUpdateTime(long chapterUpdateTime) {
        this.chapterUpdateTime = chapterUpdateTime;
    }

    public void setCover(String cover) {
        this.cover = cover == null ? "" : cover;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSummary(String summary) {
        this.summary = summary == null ? "" : summary;
    }

    public void setWords(long words) {
        this.words = words;
    }
}
