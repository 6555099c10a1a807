/*
 * Holds the category list reply, split into a female and a male list of CategoryBean entries. Each
 * entry carries Gson-mapped cover, id, name and type fields and reports one fixed item type so it
 * can sit in a multi-type list; isSelect is a public field with no SerializedName, left for
 * callers to flip.
 */
package com.meltezo.novel.sdk.model_layer.data.category.bean;

import com.meltezo.novel.sdk.base.bean.BaseModel;
import com.meltezo.novel.sdk.widget.baseRecyclerView.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListBean {

    /**
     * Either list stays null when the reply lacks it, and the getters return it as is, so callers
     * must check.
     */
    private List<CategoryBean> femaleList;
    private List<CategoryBean> maleList;

    public List<CategoryBean> getFemaleList() {
        return femaleList;
    }

    public List<CategoryBean> getMaleList() {
        return maleList;
    }

    public void setFemaleList(List<CategoryBean> femaleList) {
        this.femaleList = femaleList;
    }

    public void setMaleList(List<CategoryBean> maleList) {
        this.maleList = maleList;
    }


    public static class CategoryBean extends BaseModel implements MultiItemEntity {

        public static final int ITEM_TYPE_CATEGORY = 0;

        public boolean isSelect;

        @SerializedName("cover1")
        private String cover1;
        @SerializedName("cover2")
        private String cover2;
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private int type;

        /**
         * The string getters turn null into an empty string, so a cover or name absent from the
         * JSON reads as empty; setName stores null the same way.
         */
        public String getCover1() {
            return cover1 == null ? "" : cover1;
        }

        public String getCover2() {
            return cover2 == null ? "" : cover2;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name == null ? "" : name;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Always ITEM_TYPE_CATEGORY, whatever the type field holds.
         */
        @Override
        public int getItemType() {
            return ITEM_TYPE_CATEGORY;
        }

    }
}
