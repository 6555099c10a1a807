/*
 * Models the store page: chiefEditor is a single RecommendBean and columnBook is a list of
 * ColumnBean, each holding a title and a list of BookPreviewBean. The ITEM_TYPE constants live on
 * the outer class, and the nested classes return them from getItemType. RecommendBean always gives
 * ITEM_TYPE_RECOMMEND, while ColumnBean picks GRID or LIST from its type field.
 */
package com.meltezo.novel.model.data.store.bean;

import com.meltezo.novel.model.data.book.bean.BookPreviewBean;
import com.meltezo.widget.baseRecyclerView.entity.a_2;
import com.google.gson.a.c_2;

import java.util.List;

/**
 * @desc: 书城
 */
public class ColumnListBean {
    public static final int ITEM_TYPE_RECOMMEND = 0x0;// 主编推荐
    public static final int ITEM_TYPE_LIST = 0x1;// 列表
    public static final int ITEM_TYPE_GRID = 0x2;// 网格
    @c_2(a = "chiefEditor")
    private RecommendBean chiefEditor;
    @c_2(a = "columnBook")
    private List<ColumnBean> columnBook;

    public RecommendBean getChiefEditor() {
        return chiefEditor;
    }

    public void setChiefEditor(RecommendBean chiefEditor) {
        this.chiefEditor = chiefEditor;
    }

    public List<ColumnBean> getColumnBook() {
        return columnBook;
    }

    public void setColumnBook(List<ColumnBean> columnBook) {
        this.columnBook = columnBook;
    }

    public static class RecommendBean implements a_2 {
        @c_2(a = "title")
        private String title;
        @c_2(a = "columnDetailList")
        private List<BookPreviewBean> columnDetailList;

        /**
         * Unlike ColumnBean.getTitle, this returns title as stored, null included.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<BookPreviewBean> getColumnDetailList() {
            return columnDetailList;
        }

        public void setColumnDetailList(List<BookPreviewBean> columnDetailList) {
            this.columnDetailList = columnDetailList;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_RECOMMEND;
        }
    }

    public static class ColumnBean implements a_2 {
        @c_2(a = "title")
        private String title;
        @c_2(a = "type")
        private int type;
        @c_2(a = "columnDetailList")
        private List<BookPreviewBean> columnDetailList;

        /**
         * A null title comes back as "", both here and after setTitle.
         */
        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title == null ? "" : title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<BookPreviewBean> getColumnDetailList() {
            return columnDetailList;
        }

        public void setColumnDetailList(List<BookPreviewBean> columnDetailList) {
            this.columnDetailList = columnDetailList;
        }

        /**
         * Only type 1 maps to ITEM_TYPE_GRID (2); any other value, such as 0 or 2, gives
         * ITEM_TYPE_LIST (1). The raw type and the returned item type therefore use different
         * numbers: type 1 yields 2.
         */
        @Override
        public int getItemType() {
            return type == 1 ? ITEM_TYPE_GRID : ITEM_TYPE_LIST;
        }
    }
}
