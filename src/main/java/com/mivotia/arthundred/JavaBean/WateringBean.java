/*
 * Serializable, so a post can be put into an Intent extra as a whole. Praise and PraiseStatus are
 * the only fields with setters. A screen can change the like count and like state on the same
 * object after a like, without fetching the post again.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 灌水帖子 (Gson)，放进 Intent 传给 WateringActivity。PraiseStatus "1" 我已点赞，"0" 未点赞。
 */
public class WateringBean implements Serializable {

	/**
	 * This is a fixed version ID for Java serialization. If it changes, copies serialized with the
	 * old value no longer deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String ArtsExamID;
	private String UserID;
	private String Favicon;
	private String NickName;
	private String CreationTime;
	private String Title;
	private String CommentCount;
	private String Praise;
	private String PraiseStatus;

	public String getArtsExamID() {
		return ArtsExamID;
	}

	public String getUserID() {
		return UserID;
	}

	public String getFavicon() {
		return Favicon;
	}

	public String getNickName() {
		return NickName;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public String getTitle() {
		return Title;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public String getPraise() {
		return Praise;
	}

	/**
	 * Praise is a count kept as a string. Callers that change it do the conversion and arithmetic
	 * themselves.
	 */
	public void setPraise(String praise) {
		Praise = praise;
	}

	public String getPraiseStatus() {
		return PraiseStatus;
	}

	public void setPraiseStatus(String praiseStatus) {
		PraiseStatus = praiseStatus;
	}
}
