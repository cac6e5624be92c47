/*
 * Holds the unread count as a String taken straight from JSON, with unknown keys ignored.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 消息数量
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeMessage {

    private String is_read_count; //未读消息数量

    public String getIs_read_count() {
        return is_read_count;
    }

    public void setIs_read_count(String is_read_count) {
        this.is_read_count = is_read_count;
    }
}
