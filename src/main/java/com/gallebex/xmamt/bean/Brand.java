/*
 * Holds one brand's id, name, icon image and goods category id as read from JSON, plus a local sel
 * flag; the annotation makes unknown JSON fields be skipped.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A brand of a goods category (kept by BrandDao); sel marks the selected one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Brand {

    private String id;
    private String name;
    private String icon_img;
    private String goods_class_id;
    /**
     * Defaults to false, and neither constructor sets it, so a brand starts unselected until
     * setSel(true) is called.
     */
    private boolean sel;

    /**
     * Lets Jackson create the object before it fills the fields from JSON.
     */
    public Brand() {
    }

    public Brand(String id, String name, String icon_img, String goods_class_id) {
        this.id = id;
        this.name = name;
        this.icon_img = icon_img;
        this.goods_class_id = goods_class_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
    }

    public String getGoods_class_id() {
        return goods_class_id;
    }

    public void setGoods_class_id(String goods_class_id) {
        this.goods_class_id = goods_class_id;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
