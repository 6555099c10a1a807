/*
 * Models the payload of StoreApi.getColumns: one chiefEditor block plus a list of column blocks,
 * each with book previews and a title. Gson fills the fields from the JSON keys named in
 * @SerializedName. Both nested classes implement MultiItemEntity so that they can report an item
 * type. The three ITEM_TYPE constants at the end are the values they return.
 */
package com.meltezo.novel.sdk.model_layer.data.store.bean;

import com.meltezo.novel.sdk.model_layer.data.book.bean.BookPreviewBean;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ColumnListBean {

    @SerializedName("chiefEditor")
    private RecommendBean chiefEditor;

    @SerializedName("columnBook")
    private List<ColumnBean> columnBook;

    public RecommendBean getChiefEditor() {
        return chiefEditor;
    }

    public List<ColumnBean> getColumnBook() {
        return columnBook;
    }

    public void setChiefEditor(RecommendBean chiefEditor) {
        this.chiefEditor = chiefEditor;
    }

    public void setColumnBook(List<ColumnBean> columnBook) {
        this.columnBook = columnBook;
    }

    /**
     * Always reports ITEM_TYPE_RECOMMEND, whatever its content; its title can be null, unlike
     * ColumnBean's.
     */
    public static class RecommendBean implements MultiItemEntity {
        @SerializedName("columnDetailList")
        private List<BookPreviewBean> columnDetailList;

        @SerializedName("title")
        private String title;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class ColumnBean implements MultiItemEntity {

        @SerializedName("columnDetailList")
        private List<BookPreviewBean> columnDetailList;
        @SerializedName("title")
        private String title;

        @SerializedName("type")
        private int type;

        public List<BookPreviewBean> getColumnDetailList() {
            return columnDetailList;
        }

        @Override
        public int getItemType() {
            // Server type 1 maps to ITEM_TYPE_GRID (2). Any other value, including the default 0
            // when the key is absent, maps to ITEM_TYPE_LIST (1). The server's type and the item
            // type are therefore different scales: type 1 is not ITEM_TYPE_LIST.
            return type != 1 ? ITEM_TYPE_LIST : ITEM_TYPE_GRID;
        }

        public String getTitle() {
            // A null title from JSON is read as an empty string.
            return title == null ? "" : title;
        }

        public int getType() {
            return type;
        }

        public void setColumnDetailList(List<BookPreviewBean> columnDetailList) {
            this.columnDetailList = columnDetailList;
        }

        public void setTitle(String title) {
            this.title = title == null ? "" : title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static final int ITEM_TYPE_RECOMMEND = 0;
    public static final int ITEM_TYPE_LIST = 1;
    public static final int ITEM_TYPE_GRID = 2;
}
