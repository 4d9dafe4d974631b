/*
 * Read-only row for a friend who can be challenged to PK, filled by Gson with every field kept as
 * the text sent. Integral and EndIntegral are not parsed here. Callers that need numbers convert
 * them, and a missing key leaves the field null.
 */
package com.mivotia.arthundred.JavaBean;

/**
 * 可以发起 PK 的好友 (Gson)。Integral、EndIntegral 是整数字符串。
 */
public class FriendPKBean {

	private String UserID;
	private String NickName;
	private String Favicon;
	private String Sex;
	private String School;
	private String Integral;
	private String EndIntegral;
	private String IntegralName;

	public String getUserID() {
		return UserID;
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

	public String getIntegral() {
		return Integral;
	}

	public String getEndIntegral() {
		return EndIntegral;
	}

	public String getIntegralName() {
		return IntegralName;
	}
}
