/*
 * Holds four per-user totals (attention, comment, collection and fan counts) read from JSON by
 * accessor name, with unknown keys skipped and absent ones left at 0. Because it implements
 * Serializable, an instance can also be written with Java object serialization alongside the JSON
 * binding.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDetailsDataCount implements Serializable {
    private int attention_count;      // 关注数量
    private int comment_count;        // 评论数量
    private int collection_count;     // 收藏数量
    private int fan_count;     // 粉丝数量

    public int getFan_count() {
        return fan_count;
    }

    public void setFan_count(int fan_count) {
        this.fan_count = fan_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getAttention_count() {
        return attention_count;
    }

    public void setAttention_count(int attention_count) {
        this.attention_count = attention_count;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }
}
