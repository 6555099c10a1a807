/*
 * Holds two lists of CategoryBean, maleList and femaleList, where each item gives an id, a name
 * and a type. Unlike the other beans here, none of these fields carry c_2 tags. CategoryBean
 * extends com.meltezo.a.c.a_2 and also implements the widget entity a_2, and for the latter
 * getItemType always returns ITEM_TYPE_CATEGORY.
 */
package com.meltezo.novel.model.data.category.bean;

import com.meltezo.a.c.a_2;

import java.util.List;

/**
 * @desc: 分类列表（男频/女频）
 */
public class CategoryListBean {
    private List<CategoryBean> maleList;
    private List<CategoryBean> femaleList;

    public List<CategoryBean> getFemaleList() {
        return femaleList;
    }

    public void setFemaleList(List<CategoryBean> femaleList) {
        this.femaleList = femaleList;
    }

    public List<CategoryBean> getMaleList() {
        return maleList;
    }

    public void setMaleList(List<CategoryBean> maleList) {
        this.maleList = maleList;
    }

    public static class CategoryBean extends a_2 implements com.meltezo.widget.baseRecyclerView.entity.a_2 {
        public static final int ITEM_TYPE_CATEGORY = 0;
        private int id;
        private String name;
        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns "" for a null name, and setName stores "" for null too, so both paths give a
         * non-null value.
         */
        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name == null ? "" : name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_CATEGORY;
        }
    }
}
