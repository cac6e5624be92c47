/*
 * Holds one city row as a cityId, a parentId, a name, initials and pinyin, each read and written
 * through a plain getter and setter pair with no checks.
 */
package com.gallebex.xmamt.bean;

/**
 * A city row of CityDao.
 */
public class City {

    private int cityId;
    /**
     * An int like cityId, so it reads 0 when never set; nothing in this class checks that it
     * matches another row's cityId.
     */
    private int parentId;
    private String cityName;
    private String initials;
    private String pinyin;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
