/*
 * Holds one page of bean coin history, one BeanCoinDetailBean per balance change.
 */
package com.meltezo.novel.model.data.user.bean;

import java.util.List;

/**
 * One page of the bean coin history.
 */
public class BeanCoinDetailListBean {
    private List<BeanCoinDetailBean> beanCoinDetailList;

    public List<BeanCoinDetailBean> getBeanCoinDetailList() {
        // Returned as stored; it is null when the answer had no list, so callers must check before
        // iterating.
        return beanCoinDetailList;
    }

    /**
     * One change of the balance: a positive amount was earned, a negative one spent.
     */
    public static class BeanCoinDetailBean {
        private String description;
        private long createTime;
        private int amount;

        public String getDescription() {
            // A missing description becomes an empty string. amount and createTime stay 0 when
            // absent, so a 0 amount does not show earning or spending.
            return description == null ? "" : description;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getAmount() {
            return amount;
        }
    }
}
