package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The URL of an uploaded head or background image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HeadBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
