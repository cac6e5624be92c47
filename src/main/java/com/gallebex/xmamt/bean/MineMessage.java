/*
 * Holds profile counters for the current user: entering, serving, releases, attention,
 * collections, fans and videos. Jackson fills them from JSON and ignores unknown keys, and any
 * missing key leaves its field at 0.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MineMessage {

    private int entering;
    private int serving;
    private int release_count; // 发布数量
    private int attention_count; //关注数量
    private int collection_count;  //收藏数量
    /**
     * The JSON key is fan_count, as in BusinessDetailsDataCount, while the Java property and its
     * accessors use fans_count. Renaming the field does not change the JSON key.
     */
    @JsonProperty("fan_count")
    private int fans_count;  //粉丝数量
    /**
     * Has no annotation, so it is read from the JSON key video_count.
     */
    private int video_count;  //视频数量

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getEntering() {
        return entering;
    }

    public void setEntering(int entering) {
        this.entering = entering;
    }

    public int getServing() {
        return serving;
    }

    public void setServing(int serving) {
        this.serving = serving;
    }

    public int getRelease_count() {
        return release_count;
    }

    public void setRelease_count(int release_count) {
        this.release_count = release_count;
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
