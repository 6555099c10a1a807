/*
 * Holds the user centre banners. Each BannerBean gives an image url and a link url, and both
 * getters return empty strings instead of null.
 */
package com.meltezo.novel.model.data.user.bean;

import java.util.List;

/**
 * The banners of the user centre; each opens its link in the web page screen.
 */
public class UserCenterBannerListBean {
    private List<BannerBean> bannerList;

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public static class BannerBean {
        private String imgUrl;
        private String linkUrl;

        public String getImgUrl() {
            return imgUrl == null ? "" : imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl == null ? "" : linkUrl;
        }
    }
}
