package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The JMessage (JiGuang IM) account of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JGImBean {

    private String user;
    private String pwd;

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }
}
