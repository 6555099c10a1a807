/*
 * Holds a Gson-mapped bookshelf recommendation: a title plus a list of inner book entries. Every
 * string getter returns an empty string instead of null, so callers can show the values without
 * null checks.
 */
package com.meltezo.novel.sdk.model_layer.data.user.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookshelfRecommendBean {
	/**
	 * Can return null when the payload has no list, because unlike the string getters it has no
	 * empty default.
	 */
	public List<RecommendBookBean> getRecommendList() {
		return recommendList;
	}
	
	@SerializedName("recommendList")
	private List<RecommendBookBean> recommendList;
	
	public String getTitle() {
		return title == null ? "" : title;
	}
	
	@SerializedName("title")
	private String title;
	
	/**
	 * Its fields have no SerializedName annotations, so Gson reads them only from JSON keys that
	 * exactly match the field names.
	 */
	public class RecommendBookBean {
		public String getSummary() {
			return summary == null ? "" : summary;
		}
		
		public void setSummary(String summary) {
			this.summary = summary == null ? "" : summary;
		}
		
		public String getAllonym() {
			return allonym == null ? "" : allonym;
		}
		
		public int getBookId() {
			return bookId;
		}
		
		public String getCover() {
			return cover == null ? "" : cover;
		}
		
		public String getName() {
			return name == null ? "" : name;
		}
		
		private int bookId;
		private String cover;// 封面
		private String name;// 名称
		private String allonym;
		private String summary;// 简介

	}
}
