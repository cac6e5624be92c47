/*
 * Groups the latest comment summary and the latest like summary, each with an unread count,
 * content and time. Jackson fills the two nested classes from the comment and like objects in the
 * JSON.
 */
package com.gallebex.xmamt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * ignoreUnknown applies to this outer class only. The nested classes carry no such annotation, so
 * how extra keys inside comment or like are handled depends on the ObjectMapper's configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageList {

	/**
	 * Null when the JSON has no comment object, so callers must check it before reading counts.
	 */
	private CommentBean comment;
	private LikeBean like;

	public CommentBean getComment() {
		return comment;
	}

	public void setComment(CommentBean comment) {
		this.comment = comment;
	}

	public LikeBean getLike() {
		return like;
	}

	public void setLike(LikeBean like) {
		this.like = like;
	}

	/**
	 * Static, so Jackson can build it without an outer MessageList instance.
	 */
	public static class CommentBean {

		private int comment_is_read_count;
		private String comment_content;
		private String comment_time;

		public String getComment_time() {
			return comment_time;
		}

		public void setComment_time(String comment_time) {
			this.comment_time = comment_time;
		}

		public int getComment_is_read_count() {
			return comment_is_read_count;
		}

		public void setComment_is_read_count(int comment_is_read_count) {
			this.comment_is_read_count = comment_is_read_count;
		}

		public String getComment_content() {
			return comment_content;
		}

		public void setComment_content(String comment_content) {
			this.comment_content = comment_content;
		}
	}

	public static class LikeBean {

		/**
		 * Left at 0 when the key is missing from the like object.
		 */
		private int like_is_read_count;
		private String like_content;
		private String like_time;

		public String getLike_time() {
			return like_time;
		}

		public void setLike_time(String like_time) {
			this.like_time = like_time;
		}

		public int getLike_is_read_count() {
			return like_is_read_count;
		}

		public void setLike_is_read_count(int like_is_read_count) {
			this.like_is_read_count = like_is_read_count;
		}

		public String getLike_content() {
			return like_content;
		}

		public void setLike_content(String like_content) {
			this.like_content = like_content;
		}
	}
}
