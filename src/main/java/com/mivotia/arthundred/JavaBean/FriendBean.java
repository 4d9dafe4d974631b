/*
 * Read-only friend row filled by Gson. Only UserId has a SerializedName with an alternate, so it
 * takes either key spelling. Every other field must match its JSON key exactly, case included, or
 * it stays null.
 */
package com.mivotia.arthundred.JavaBean;

import com.google.gson.annotations.SerializedName;

/**
 * 我的好友列表的一行 (Gson)。UserId 是我，FriendUserID 是好友。
 */
public class FriendBean {

	private String FriendUserID;
	/** 服务端也可能写成 UserID */
	@SerializedName(value = "UserId", alternate = { "UserID" })
	private String UserId;
	private String NickName;
	private String Favicon;
	private String Sex;
	private String School;

	public String getFriendUserID() {
		return FriendUserID;
	}

	public String getUserId() {
		return UserId;
	}

	public String getNickName() {
		return NickName;
	}

	public String getFavicon() {
		return Favicon;
	}

	public String getSex() {
		return Sex;
	}

	public String getSchool() {
		return School;
	}
}
