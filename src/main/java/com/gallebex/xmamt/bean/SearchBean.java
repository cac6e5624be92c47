/*
 * Holds one search history row: the keywords and a long time value, through plain getters and
 * setters.
 */
package com.gallebex.xmamt.bean;

/**
 * A search history row of SearchDao.
 */
public class SearchBean {

    private String keywords;
    private long time;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
