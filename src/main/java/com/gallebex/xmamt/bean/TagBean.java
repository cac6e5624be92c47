/*
 * Holds one label history row, made of keywords, the owning user id as a string and a long time
 * value, with plain getters and setters and no validation.
 */
package com.gallebex.xmamt.bean;

/**
 * A label history row of TagHistoryDao.
 */
public class TagBean {

    private String keywords;
    private String userId;
    private long time;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
