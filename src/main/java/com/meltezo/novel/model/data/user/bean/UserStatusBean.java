/*
 * Holds the user-centre status payload, beanCoin and readMinute, with setters so callers can
 * update the values after parsing.
 */
package com.meltezo.novel.model.data.user.bean;

public class UserStatusBean {
    private int beanCoin;
    private int readMinute;

    public int getBeanCoin() {
        return beanCoin;
    }

    public int getReadMinute() {
        return readMinute;
    }

    public void setBeanCoin(int beanCoin) {
        this.beanCoin = beanCoin;
    }

    public void setReadMinute(int readMinute) {
        this.readMinute = readMinute;
    }
}
