/*
 * Pairs a user id with a chat background kept as raw bytes and an int count.
 * AMTApplication.getChatDb caches one of these for the current user.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatDbBean {

    private String userId;
    /**
     * The getter and setter pass this array by reference, so callers share and can change the same
     * bytes.
     */
    private byte[] chatBg;
    private int chatNum;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public byte[] getChatBg() {
        return chatBg;
    }

    public void setChatBg(byte[] chatBg) {
        this.chatBg = chatBg;
    }

    public int getChatNum() {
        return chatNum;
    }

    public void setChatNum(int chatNum) {
        this.chatNum = chatNum;
    }
}
