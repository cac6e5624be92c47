/*
 * Holds five integer counters (videos, fans, attention, likes and dynamics) that Jackson fills
 * from JSON. Unknown keys are skipped, and a missing key leaves its field at 0.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessDetailsDataCount {

	private int video_count; //视频数量
	private int fan_count;  //粉丝数量
	private int attention_count;  //关注数量
	private int like_count;  //喜欢数量
	private int dynamic_count; //动态数量

	public int getVideo_count() {
		return video_count;
	}

	public void setVideo_count(int video_count) {
		this.video_count = video_count;
	}

	public int getFan_count() {
		return fan_count;
	}

	public void setFan_count(int fan_count) {
		this.fan_count = fan_count;
	}

	public int getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(int attention_count) {
		this.attention_count = attention_count;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public int getDynamic_count() {
		return dynamic_count;
	}

	public void setDynamic_count(int dynamic_count) {
		this.dynamic_count = dynamic_count;
	}
}
