package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A video post with its counts; my_like_count / my_collection_count > 0 when the user liked / collected it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoBean {

    private String id;
    private String user_id;
    private String title;
    private String photo;
    private String video_url;
    private String head_img;
    private String nickname;
    private String wx;
    private int like_count;
    private int collection_count;
    private int comment_count;
    private int share_count;
    private int my_like_count;
    private int my_collection_count;
    private int vip;
    private int type;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public String getWx() {
        return wx;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getMy_like_count() {
        return my_like_count;
    }

    public void setMy_like_count(int my_like_count) {
        this.my_like_count = my_like_count;
    }

    public int getMy_collection_count() {
        return my_collection_count;
    }

    public void setMy_collection_count(int my_collection_count) {
        this.my_collection_count = my_collection_count;
    }

    public int getVip() {
        return vip;
    }

    public int getType() {
        return type;
    }
}
