/*
 * Holds ten String fields for one personal message, with a full constructor, a no-arg constructor
 * and plain accessors, and serves as the base of DbMessageEntity. The fields carry no access
 * modifier, so other classes in this package, DbMessageEntity included, can read and write them
 * directly, bypassing the setters.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 和个人消息相关的实体类
 */
public class MessageBean implements Serializable {
	String MessageID;
	String UserID;
	String FriendUserID;
	String FriendUserStatus; // 发送消息时我方状态

	String Status; // 好友状态
	String CreationTime;
	String message;
	String Favicon;
	String NickName;
	String PId;

	/**
	 * Assigns each argument to the same-named field in parameter order, and the seventh parameter,
	 * Mesage, goes to the message field. Order matters because userID is second and friendUserID
	 * third, and DbMessageEntity's constructors pass their values by this position.
	 */
	public MessageBean(String messageID, String userID, String friendUserID,
			String friendUserStatus, String status, String creationTime,
			String Mesage, String favicon, String nickName, String pId) {
		super();
		MessageID = messageID;
		UserID = userID;
		FriendUserID = friendUserID;
		FriendUserStatus = friendUserStatus;
		Status = status;
		CreationTime = creationTime;
		message = Mesage;
		Favicon = favicon;
		NickName = nickName;
		PId = pId;
	}

	/**
	 * Leaves every field null, so values must then come through setters or direct package access.
	 */
	public MessageBean() {

	}

	public String getMessageID() {
		return MessageID;
	}

	public void setMessageID(String messageID) {
		MessageID = messageID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getFriendUserID() {
		return FriendUserID;
	}

	public void setFriendUserID(String friendUserID) {
		FriendUserID = friendUserID;
	}

	public String getFriendUserStatus() {
		return FriendUserStatus;
	}

	public void setFriendUserStatus(String friendUserStatus) {
		FriendUserStatus = friendUserStatus;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFavicon() {
		return Favicon;
	}

	public void setFavicon(String favicon) {
		Favicon = favicon;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getPId() {
		return PId;
	}

	public void setPId(String pId) {
		PId = pId;
	}

	/**
	 * Prints all ten fields in declaration order.
	 */
	@Override
	public String toString() {
		return "MessageBean [MessageID=" + MessageID + ", UserID=" + UserID
				+ ", FriendUserID=" + FriendUserID + ", FriendUserStatus="
				+ FriendUserStatus + ", Status=" + Status + ", CreationTime="
				+ CreationTime + ", message=" + message + ", Favicon="
				+ Favicon + ", NickName=" + NickName + ", PId=" + PId + "]";
	}

	
	
	
	
	
	
	
	
	
	
	
	
	
	
	

	

}
