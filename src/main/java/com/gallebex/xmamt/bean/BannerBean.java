package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A carousel banner: an image that opens a shop (business_id) or a category.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerBean {

    private String url;
    private String business_id;
    private String goods_class_id;

    public String getUrl() {
        return url;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getGoods_class_id() {
        return goods_class_id;
    }
}
