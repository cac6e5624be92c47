/*
 * Carries one zone as the server sends it: its id and name, the id and name of its category, and
 * its color, icon, type and flag. The field names match the JSON keys, so Jackson maps them
 * through the getters.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A zone of a goods category (kept by ZoneDao).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Zone {

    private String id;
    private String name;
    private String goods_class_id;
    private String goods_class_name;
    private String color;
    private String icon;
    /**
     * If the JSON has no type or flag key, the field stays 0.
     */
    private int type;
    private int flag;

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

    public String getGoods_class_id() {
        return goods_class_id;
    }

    public void setGoods_class_id(String goods_class_id) {
        this.goods_class_id = goods_class_id;
    }

    public String getGoods_class_name() {
        return goods_class_name;
    }

    public void setGoods_class_name(String goods_class_name) {
        this.goods_class_name = goods_class_name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Icon and flag have no setter, so only the JSON can fill them.
     */
    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }
}
