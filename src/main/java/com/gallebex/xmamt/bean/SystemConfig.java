/*
 * Holds application-wide settings read from a JSON object: Jackson fills each field through its
 * setter, taking the key from the field's @JsonProperty name where one is given and from the
 * accessor name otherwise. Keys the class does not know are skipped, while absent keys leave
 * numeric fields at 0 and text fields null. Nothing in the class checks or converts values, so
 * amounts, flags and image addresses come through exactly as sent, and toString gives a partial
 * dump for logging.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * ignoreUnknown lets the payload carry extra keys without breaking parsing; under default mapper
 * settings an unlisted key would otherwise make Jackson throw during deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemConfig {
    /**
     * Kept as a raw int flag; an absent is_show_trend key reads as 0, the same as an explicit 0,
     * so the two cannot be told apart.
     */
    @JsonProperty("is_show_trend")
    private int isShowTrend;
    //广告图片
    @JsonProperty("ad_img")
    private String adImgUrl; //广告图片
    //广告网址
    @JsonProperty("ad_url")
    private String adUrl; //广告网址
    //问题反馈弹框
    @JsonProperty("feed_back_hint")
    private String feedBackHint; //问题反馈弹框
    //vip列表图片
    @JsonProperty("buy_vip_img")
    private String buyVipImg; //vip列表图片
    //兴趣说明
    @JsonProperty("interests_intr")
    private String interestsIntr; //兴趣说明
    //提现手续费
    @JsonProperty("withdraw_rate")
    private int withdrawRate; //提现手续费
    //保证金
    @JsonProperty("security_deposit")
    private int securityDeposit; //保证金
    //vip价格
    @JsonProperty("vip")
    private int vipMoney; //vip价格
    //是否跳过保证金
    @JsonProperty("skip_security_deposit")
    private int skipSecurityDeposit; //是否跳过保证金
    //刷新时间间隔
    private int refreshTime; //刷新时间间隔
    //刷新方式
    private int refreshType;
    //退款申请弹框
    @JsonProperty("deposit_refund_apply_success_info")
    private String depositRefundHint;
    //提现申请弹框
    @JsonProperty("withdrawal_apply_success_info")
    private String withdrawalHint; //提现申请弹框
    //启动页图片
    @JsonProperty("app_start_img")
    private String splashImg; //启动页图片
    //首页装修图片
    @JsonProperty("app_welcome_img")
    private String indexImgs; //首页装修图片
    //下单后图片
    @JsonProperty("order_bg_img")
    private String orderBgImg;
    /**
     * Raw int switch read from user_hot_switch; like every int field here it is 0 when the key is
     * missing.
     */
    @JsonProperty("user_hot_switch")
    private int userHotSwitch;
    /**
     * The JSON key user_hot_bg_img lands in topLineBg, so the key and the accessor names do not
     * match when searching for where the value is used.
     */
    @JsonProperty("user_hot_bg_img")
    private String topLineBg;

    public int getIsShowTrend() {
        return isShowTrend;
    }

    public void setIsShowTrend(int isShowTrend) {
        this.isShowTrend = isShowTrend;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getFeedBackHint() {
        return feedBackHint;
    }

    public void setFeedBackHint(String feedBackHint) {
        this.feedBackHint = feedBackHint;
    }

    public String getBuyVipImg() {
        return buyVipImg;
    }

    public void setBuyVipImg(String buyVipImg) {
        this.buyVipImg = buyVipImg;
    }

    public String getInterestsIntr() {
        return interestsIntr;
    }

    public void setInterestsIntr(String interestsIntr) {
        this.interestsIntr = interestsIntr;
    }


    public int getWithdrawRate() {
        return withdrawRate;
    }

    public void setWithdrawRate(int withdrawRate) {
        this.withdrawRate = withdrawRate;
    }

    public int getSecurityDeposit() {
        return securityDeposit;
    }

    public void setSecurityDeposit(int securityDeposit) {
        this.securityDeposit = securityDeposit;
    }

    public int getSkipSecurityDeposit() {
        return skipSecurityDeposit;
    }

    public void setSkipSecurityDeposit(int skipSecurityDeposit) {
        this.skipSecurityDeposit = skipSecurityDeposit;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public String getDepositRefundHint() {
        return depositRefundHint;
    }

    public void setDepositRefundHint(String depositRefundHint) {
        this.depositRefundHint = depositRefundHint;
    }

    public String getWithdrawalHint() {
        return withdrawalHint;
    }

    public void setWithdrawalHint(String withdrawalHint) {
        this.withdrawalHint = withdrawalHint;
    }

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

    public int getVipMoney() {
        return vipMoney;
    }

    public void setVipMoney(int vipMoney) {
        this.vipMoney = vipMoney;
    }

    public String getTopLineBg() {
        return topLineBg;
    }

    public void setTopLineBg(String topLineBg) {
        this.topLineBg = topLineBg;
    }

    public int getUserHotSwitch() {
        return userHotSwitch;
    }

    public void setUserHotSwitch(int userHotSwitch) {
        this.userHotSwitch = userHotSwitch;
    }

    public String getOrderBgImg() {
        return orderBgImg;
    }

    public void setOrderBgImg(String orderBgImg) {
        this.orderBgImg = orderBgImg;
    }


    /**
     * Lists ten of the fields, from securityDeposit through withdrawRate, and leaves out the trend
     * flag, ad, feedback, VIP image, interests, hot-switch and order-background values, so a
     * logged instance does not show them.
     */
    @Override
    public String toString() {
        // String values are wrapped in single quotes and a null one prints as 'null', so an empty
        // string and a missing value look different in the output.
        return "SystemConfig{" +
                "securityDeposit=" + securityDeposit +
                ", vipMoney=" + vipMoney +
                ", depositRefundHint='" + depositRefundHint + '\'' +
                ", withdrawalHint='" + withdrawalHint + '\'' +
                ", skipSecurityDeposit=" + skipSecurityDeposit +
                ", refreshTime=" + refreshTime +
                ", refreshType=" + refreshType +
                ", splashImg='" + splashImg + '\'' +
                ", indexImgs='" + indexImgs + '\'' +
                ", withdrawRate=" + withdrawRate +
                '}';
    }
}
