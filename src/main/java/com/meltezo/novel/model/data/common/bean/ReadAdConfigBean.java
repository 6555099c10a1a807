/*
 * Holds the reading-screen ad settings: a page interval and a list of ad entries. Each entry
 * carries an ad ID, an app ID, a percent and an integer type, with two type constants declared on
 * the outer class.
 */
package com.meltezo.novel.model.data.common.bean;

import java.util.List;

public class ReadAdConfigBean {
    /**
     * Named values for the entry's type field.
     */
    public static final int AD_TYPE_BD = 2;
    public static final int AD_TYPE_TT = 18;

    private int intervalPage;
    /**
     * Unlike the entry's string getters, the getter returns this list as stored, so it is null
     * until set.
     */
    private List<ReadAdBean> readAdList;

    public int getIntervalPage() {
        return intervalPage;
    }

    public List<ReadAdBean> getReadAdList() {
        return readAdList;
    }

    public void setIntervalPage(int intervalPage) {
        this.intervalPage = intervalPage;
    }

    public void setReadAdList(List<ReadAdBean> readAdList) {
        this.readAdList = readAdList;
    }

    public static class ReadAdBean{
        private String adId;
        private String appId;
        private int percent;
        private int type;

        public String getAdId() {
            // Maps null to an empty string, which covers a field that was never set.
            return adId == null ? "":adId;
        }

        public String getAppId() {
            return appId == null ? "":appId;
        }

        public int getPercent() {
            return percent;
        }

        public int getType() {
            return type;
        }

        public void setAdId(String adId) {
            this.adId = adId == null ? "":adId;;
        }

        public void setAppId(String appId) {
            this.appId = appId == null ? "":appId;;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
