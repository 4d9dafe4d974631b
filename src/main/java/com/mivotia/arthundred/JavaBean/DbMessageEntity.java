/*
 * Extends MessageBean with an integer id, an isFriendMsg flag and a long dateTime. One constructor
 * copies a received MessageBean and sets the flag true. Another builds an outgoing message from
 * YMFUserHelper.getYmfUser() and sets the flag false.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

public class DbMessageEntity extends MessageBean implements Serializable {

	private int id;
	/**
	 * 是否是联系人信息
	 */
	private boolean isFriendMsg;
	/**
	 * 系统时间戳
	 */
	private long dateTime;

	/**
	 * 接收信息
	 * @param messageEntity
	 * @param dateTime
	 */
	public DbMessageEntity(MessageBean messageEntity, long dateTime) {
		// Swaps the two ids: the incoming FriendUserID becomes UserID, and the incoming UserID
		// becomes FriendUserID; FriendUserStatus is fixed to "0". Every other copied getter except
		// getMessage, getNickName and getPId is trimmed, so those values must be non-null or a
		// NullPointerException is thrown.
		super(messageEntity.getMessageID().trim(), messageEntity.getFriendUserID().trim(),
				messageEntity.getUserID().trim(), "0", messageEntity.getStatus().trim(), messageEntity
						.getCreationTime().trim(), messageEntity.getMessage(), messageEntity.getFavicon().trim(),
				messageEntity.getNickName(), messageEntity.getPId());
		this.isFriendMsg = true;
		this.dateTime = dateTime;
	}

	/**
	 * 发送自己的信息
	 * @param messageID
	 * @param friendId
	 * @param friendUserStatus
	 * @param status
	 * @param createTime
	 * @param msg
	 * @param dateTime
	 */
	public DbMessageEntity(String messageID,String friendId, String friendUserStatus, String status,
			String createTime, String msg , Long dateTime) {
		// UserID comes from YMFUserHelper.getYmfUser().getID() without trimming, while favicon and
		// nickname are trimmed, and PId is fixed to "0".
		super(messageID, YMFUserHelper.getYmfUser().getID(), friendId, friendUserStatus, status, createTime,
				msg, YMFUserHelper.getYmfUser().getFavicon().trim(),
				YMFUserHelper.getYmfUser().getNickName().trim(), "0");
		this.isFriendMsg = false;
		// The Long argument is unboxed into the long field, so passing null throws a
		// NullPointerException.
		this.dateTime = dateTime;
	}

	public DbMessageEntity() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isFriendMsg() {
		return isFriendMsg;
	}

	public void setIsFriendMsg(boolean isFriendMsg) {
		this.isFriendMsg = isFriendMsg;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	@Override
	public String toString() {
		// Prints id and isFriendMsg, then appends MessageBean's text.
		return "DbMessageEntity [id=" + id + ", isFriendMsg=" + isFriendMsg + "]" + super.toString();
	}

	
}
