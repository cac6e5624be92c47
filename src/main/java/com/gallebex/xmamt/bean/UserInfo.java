/*
 * Holds one user or shop profile read from JSON, skipping unknown keys, and is Serializable so a
 * whole profile can be written with Java serialization. Jackson names each property after its
 * getter, which is why camelCase keys such as headImg sit beside snake_case ones such as
 * auth_time, and why renaming a getter changes the key it reads. Most fields have a getter and
 * setter pair; ad_url, end_time, login_time and photo have getters only, so their values come from
 * parsing alone.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A user or shop: the logged-in account (kept by UserInfoDao) and the users of lists and details.
 * sex 1 = male; type 1 = user, 2 = shop; isAttention > 0 = followed; is_perfect 0 = profile incomplete;
 * end_time and login_time are dates; photo holds "|"-separated image URLs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Serializable {

    /**
     * The id as text; the parsed object is the only source of it here, nothing derives it.
     */
    private String userId;
    private String token;
    private String mobile;
    private String password;
    private String headImg;
    private String nickName;
    private String shopName;
    private String shopTag;
    private String announcement;
    private String classId;
    private String className;
    private String qq;
    private String wx;
    /**
     * Both times stay as the server's strings; this class parses no dates.
     */
    private String auth_time;
    private String ad_time;
    private String number;
    /**
     * Kept as text; the separate int age below is not computed from it in this class.
     */
    private String date_birth;
    private String background;
    private String openId;
    private String wxName;
    private String ad_url;
    private String end_time;
    private String login_time;
    /**
     * To split it, the "|" must be escaped as a regex, e.g. split("\\|") turns "a.jpg|b.jpg" into
     * two URLs; an unescaped "|" would split between every character.
     */
    private String photo;
    private int age;
    /**
     * 0 when the key is missing, which is neither of the values the class comment lists.
     */
    private int sex;
    /**
     * Also 0 when missing, which matches neither user (1) nor shop (2), so code that branches on
     * it should treat 0 as its own case.
     */
    private int type;
    private int isAuth;
    private int vip;
    /**
     * An int rather than a boolean; setIsAttention lets the follow state be changed locally, e.g.
     * from 0 to 1 after following.
     */
    private int isAttention;
    /**
     * The getter keeps the underscore, so the JSON key stays "is_perfect" and not "isPerfect".
     */
    private int is_perfect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopTag() {
        return shopTag;
    }

    public void setShopTag(String shopTag) {
        this.shopTag = shopTag;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getAuth_time() {
        return auth_time;
    }

    public void setAuth_time(String auth_time) {
        this.auth_time = auth_time;
    }

    public String getAd_time() {
        return ad_time;
    }

    public void setAd_time(String ad_time) {
        this.ad_time = ad_time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate_birth() {
        return date_birth;
    }

    public void setDate_birth(String date_birth) {
        this.date_birth = date_birth;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getAd_url() {
        return ad_url;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getPhoto() {
        return photo;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getIs_perfect() {
        return is_perfect;
    }

    public void setIs_perfect(int is_perfect) {
        this.is_perfect = is_perfect;
    }
}
