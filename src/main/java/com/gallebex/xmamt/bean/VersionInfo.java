/*
 * Holds an update notice read from JSON: the new version string, update type, download address and
 * change text, each mapped from a short key (new_version, type, url, info) onto a differently
 * named field. Every value stays a string that is not compared or parsed here, and absent keys
 * leave it null.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo {
    //更新版本号
    @JsonProperty("new_version")
    private String newversion; //更新版本号

    //更新类型
    @JsonProperty("type")
    private String updtype; //更新类型

    //更新地址
    @JsonProperty("url")
    private String updurl; //更新地址

    //更新日志
    @JsonProperty("info")
    private String updinfo; //更新日志

    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public String getUpdtype() {
        return updtype;
    }

    public void setUpdtype(String updtype) {
        this.updtype = updtype;
    }

    public String getUpdurl() {
        return updurl;
    }

    public void setUpdurl(String updurl) {
        this.updurl = updurl;
    }

    public String getUpdinfo() {
        return updinfo;
    }

    public void setUpdinfo(String updinfo) {
        this.updinfo = updinfo;
    }
}
