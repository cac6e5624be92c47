/*
 * Holds one system message read from JSON; with getters only, its values come from deserialization
 * alone.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A system message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {

    private String content;
    /**
     * Kept as the server's string, unparsed.
     */
    private String date;
    private int status;
    private int type;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
