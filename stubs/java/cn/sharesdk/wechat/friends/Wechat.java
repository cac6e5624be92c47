// Stand-in for ShareSDK (cn.sharesdk), which no Maven registry serves.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
