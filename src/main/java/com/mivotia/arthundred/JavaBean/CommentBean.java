/*
 * Holds thirteen String values for one comment entry, set only through setters after the implicit
 * no-arg constructor. Nothing is converted or checked, so Page and PageConut stay text, and any
 * numeric use needs the caller to parse them and to handle null or non-numeric input.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**点击评论列表中的评论
 */
public class CommentBean implements Serializable{
	private String PraiseStatus;
	private String PraiseUserId;
	private String Praise;
	private String Favicon;
	/**
	 * CommentID, ID, UserID and PraiseUserId are independent fields, and setting one never changes
	 * another.
	 */
	private String CommentID;
	private String Nickname;
	private String ID;
	private String UserID;
	private String Page;
	private String PageConut;
	private String Content;
	private String Status;
	private String CreationTime;
	
		
	public String getPraiseStatus() {
		return PraiseStatus;
	}

	public void setPraiseStatus(String praiseStatus) {
		PraiseStatus = praiseStatus;
	}

	public String getPraiseUserId() {
		return PraiseUserId;
	}

	public void setPraiseUserId(String praiseUserId) {
		PraiseUserId = praiseUserId;
	}

	public String getPraise() {
		return Praise;
	}

	public void setPraise(String praise) {
		Praise = praise;
	}

	public String getFavicon() {
		return Favicon;
	}

	public void setFavicon(String favicon) {
		Favicon = favicon;
	}

	public String getCommentID() {
		return CommentID;
	}

	public void setCommentID(String commentID) {
		CommentID = commentID;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getPage() {
		return Page;
	}

	public void setPage(String page) {
		Page = page;
	}

	public String getPageConut() {
		return PageConut;
	}

	public void setPageConut(String pageConut) {
		PageConut = pageConut;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}
	
	
	

	/**
	 * Prints every field in declaration order, so the output length grows with Content.
	 */
	@Override
	public String toString() {
		return "CommentBean [PraiseStatus=" + PraiseStatus
				+ ", PraiseUserId=" + PraiseUserId + ", Praise=" + Praise
				+ ", Favicon=" + Favicon + ", CommentID=" + CommentID
				+ ", Nickname=" + Nickname + ", ID=" + ID + ", UserID="
				+ UserID + ", Page=" + Page + ", PageConut=" + PageConut
				+ ", Content=" + Content + ", Status=" + Status
				+ ", CreationTime=" + CreationTime + "]";
	}

	
	
	
	
	
	
	

}
