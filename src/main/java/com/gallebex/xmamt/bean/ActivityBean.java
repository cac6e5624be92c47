package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An activity pop-up: an image that opens a shop.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityBean {

    private String img_url;
    private String business_id;

    public String getImg_url() {
        return img_url;
    }

    public String getBusiness_id() {
        return business_id;
    }
}
