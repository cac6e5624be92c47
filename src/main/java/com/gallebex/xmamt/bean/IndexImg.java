/*
 * Carries app start-up configuration from JSON. That covers the splash and home images, a
 * personal-center ad image with its business id, customer-service contacts, a search keyword, two
 * release numbers, a business id and the open_video flag. Unknown keys are ignored. Most String
 * getters turn null into an empty string, so callers can use them without null checks. The getters
 * for splashImg, indexImgs and business_id return the stored value, which may be null.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexImg {

    /**
     * Jackson fills this from the JSON key app_start_img and writes it back under that key, even
     * though the Java property is named splashImg.
     */
    @JsonProperty("app_start_img")
    private String splashImg;   //开屏图片
    /**
     * Mapped from the JSON key app_welcome_img rather than indexImgs.
     */
    @JsonProperty("app_welcome_img")
    private String indexImgs;   //首页图片
    private String mycenter_ad_img;
    private String mycenter_ad_business_id;
    private String kefu_weixin;
    private String kefu_qq;
    private String kefu_qq_open;
    private String search_keyword;
    private String release_num_hg;
    private String business_id;
    private String release_num_zs;
    /**
     * Stays 0 when the key is absent, so callers cannot tell a missing flag from an explicit 0.
     */
    private int open_video; //是否开放视频

    public int getOpen_video() {
        return open_video;
    }

    public void setOpen_video(int open_video) {
        this.open_video = open_video;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    /**
     * Unlike the getters below, this returns null when the key was absent.
     */
    public String getSplashImg() {
        return splashImg;
    }

    public void setSplashImg(String splashImg) {
        this.splashImg = splashImg;
    }

    public String getIndexImgs() {
        return indexImgs;
    }

    public void setIndexImgs(String indexImgs) {
        this.indexImgs = indexImgs;
    }

    public String getMycenter_ad_img() {
        // Returns an empty string for null here and in the other String getters that follow, so an
        // absent key reads the same as an empty one.
        return mycenter_ad_img==null?"":mycenter_ad_img;
    }

    public void setMycenter_ad_img(String mycenter_ad_img) {
        this.mycenter_ad_img = mycenter_ad_img;
    }

    public String getMycenter_ad_business_id() {
        return mycenter_ad_business_id==null?"": mycenter_ad_business_id;
    }

    public void setMycenter_ad_business_id(String mycenter_ad_business_id) {
        this.mycenter_ad_business_id = mycenter_ad_business_id;
    }

    public String getKefu_weixin() {
        return kefu_weixin==null?"":kefu_weixin;
    }

    public void setKefu_weixin(String kefu_weixin) {
        this.kefu_weixin = kefu_weixin;
    }

    public String getKefu_qq() {
        return kefu_qq==null?"":kefu_qq;
    }

    public void setKefu_qq(String kefu_qq) {
        this.kefu_qq = kefu_qq;
    }

    public String getKefu_qq_open() {
        return kefu_qq_open==null?"":kefu_qq_open;
    }

    public void setKefu_qq_open(String kefu_qq_open) {
        this.kefu_qq_open = kefu_qq_open;
    }

    public String getSearch_keyword() {
        return search_keyword==null?"":search_keyword;
    }

    public void setSearch_keyword(String search_keyword) {
        this.search_keyword = search_keyword;
    }

    public String getRelease_num_hg() {
        return release_num_hg==null?"":release_num_hg;
    }

    public void setRelease_num_hg(String release_num_hg) {
        this.release_num_hg = release_num_hg;
    }

    public String getRelease_num_zs() {
        return release_num_zs==null?"":release_num_zs;
    }

    public void setRelease_num_zs(String release_num_zs) {
        this.release_num_zs = release_num_zs;
    }
}
