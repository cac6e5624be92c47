/*
 * Holds one comment or reply read from JSON, whose snake_case keys match the getter names; unknown
 * keys are skipped. Every value is read-only except the like count and the like flag, the only two
 * with setters, so they are the only values code can change once the object is parsed.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A comment on a trend, or a reply to one (parent_id).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrendComment {

    /**
     * A String, while parent_id is an int, so matching a reply to its parent needs a conversion on
     * one side.
     */
    private String id;
    private String content;
    private String dynamic_id;
    private String dynamic_generate_time;
    private String generate_time;
    private String reply_time;
    private String head_img;
    private String nickname;
    private String nickname_all;
    /**
     * 0 when the key is missing from the JSON, as with every int field here.
     */
    private int parent_id;
    private String parent_nickname;
    private String photo;
    private String reply_user_id;
    private String title;
    private String user_id;
    /**
     * The like count arrives as text, so changing it needs parsing, e.g. "4" parsed, raised to 5
     * and stored back as "5".
     */
    private String comment_like_count;
    /**
     * An int kept beside the string count; the two setters let both be changed together after a
     * like or unlike.
     */
    private int is_comment_like_count;
    private int dynamic_type;
    private int dynamic_user_type;
    private int reply_user_type;
    private int type;
    private int sex;
    private int vip;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public String getDynamic_generate_time() {
        return dynamic_generate_time;
    }

    public String getGenerate_time() {
        return generate_time;
    }

    public String getReply_time() {
        return reply_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickname_all() {
        return nickname_all;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getParent_nickname() {
        return parent_nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getComment_like_count() {
        return comment_like_count;
    }

    public void setComment_like_count(String comment_like_count) {
        this.comment_like_count = comment_like_count;
    }

    public int getIs_comment_like_count() {
        return is_comment_like_count;
    }

    public void setIs_comment_like_count(int is_comment_like_count) {
        this.is_comment_like_count = is_comment_like_count;
    }

    public int getDynamic_type() {
        return dynamic_type;
    }

    public int getDynamic_user_type() {
        return dynamic_user_type;
    }

    public int getReply_user_type() {
        return reply_user_type;
    }

    public int getType() {
        return type;
    }

    public int getSex() {
        return sex;
    }

    public int getVip() {
        return vip;
    }
}
