/*
 * Carries the outcome of one PK match as two parallel sets of String properties. The answering
 * user's side uses plain names, and a PK-prefixed field holds the matching value for the
 * challenger. Integral stands outside both sides. Every value, including counts, points and dates,
 * is stored as an unparsed String, so any arithmetic or comparison is left to the caller. Nothing
 * is set by a constructor, so unset properties read as null.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * PK比赛结果bean
 */
public class PKResultBean implements Serializable {

	// 答题用户id
	private String UserID;
	// 答题用户昵称
	private String NickName;
	// 答对题目数量
	private String correct;

	// 已答对题目的最大日期
	private String CountTitleDate;
	// 已答对题目的最大librar
	private String CountTestLibraryID;
	// 答题用户剩余积分
	private String UserIntegral;
	// 挑战用户id
	private String PKUserID;
	// 挑战用户昵称
	private String PKNickName;
	// 挑战用户答对题目数量
	private String PKcorrect;

	// 挑战用户已答对题目的最大日期
	private String PKCountTitleDate;
	// 挑战用户剩余积分
	private String PKUserIntegral;
	// 挑战用戶回答狀態
	private String PKUserStatus;
	// 答題用戶回答狀態
	private String UserStatus;
	// 变更积分
	private String Integral;

	// 答题用户头像
	private String Favicon;
	// 挑战用户头像
	private String PKFavicon;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	/**
	 * Unlike the other properties, the field here starts in lowercase and the challenger's one is
	 * PKcorrect. Renaming either accessor changes its bean property name.
	 */
	public String getCorrect() {
		return correct;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	/**
	 * Kept as raw text, so its format is whatever the setter received.
	 */
	public String getCountTitleDate() {
		return CountTitleDate;
	}

	public void setCountTitleDate(String countTitleDate) {
		CountTitleDate = countTitleDate;
	}

	public String getCountTestLibraryID() {
		return CountTestLibraryID;
	}

	public void setCountTestLibraryID(String countTestLibraryID) {
		CountTestLibraryID = countTestLibraryID;
	}

	/**
	 * Points are held as text and must be parsed before comparing: as strings, "10".compareTo("9")
	 * is negative, so 10 would sort below 9.
	 */
	public String getUserIntegral() {
		return UserIntegral;
	}

	public void setUserIntegral(String userIntegral) {
		UserIntegral = userIntegral;
	}

	public String getPKUserID() {
		return PKUserID;
	}

	public void setPKUserID(String pKUserID) {
		PKUserID = pKUserID;
	}

	public String getPKNickName() {
		return PKNickName;
	}

	public void setPKNickName(String pKNickName) {
		PKNickName = pKNickName;
	}

	public String getPKcorrect() {
		return PKcorrect;
	}

	public void setPKcorrect(String pKcorrect) {
		PKcorrect = pKcorrect;
	}

	public String getPKCountTitleDate() {
		return PKCountTitleDate;
	}

	public void setPKCountTitleDate(String pKCountTitleDate) {
		PKCountTitleDate = pKCountTitleDate;
	}

	public String getPKUserIntegral() {
		return PKUserIntegral;
	}

	public void setPKUserIntegral(String pKUserIntegral) {
		PKUserIntegral = pKUserIntegral;
	}

	/**
	 * Status is a String, so compare it with equals, not ==.
	 */
	public String getPKUserStatus() {
		return PKUserStatus;
	}

	public void setPKUserStatus(String pKUserStatus) {
		PKUserStatus = pKUserStatus;
	}

	public String getUserStatus() {
		return UserStatus;
	}

	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}

	public String getIntegral() {
		return Integral;
	}

	public void setIntegral(String integral) {
		Integral = integral;
	}

	public String getPKFavicon() {
		return PKFavicon;
	}

	public void setPKFavicon(String pKFavicon) {
		PKFavicon = pKFavicon;
	}

	public String getFavicon() {
		return Favicon;
	}

	public void setFavicon(String favicon) {
		Favicon = favicon;
	}

	/**
	 * Prints fields in declaration order, except that PKFavicon comes before Favicon; nulls print
	 * as null.
	 */
	@Override
	public String toString() {
		return "PKResultBean [UserID=" + UserID + ", NickName=" + NickName + ", correct=" + correct + ", CountTitleDate=" + CountTitleDate
				+ ", CountTestLibraryID=" + CountTestLibraryID + ", UserIntegral=" + UserIntegral + ", PKUserID=" + PKUserID + ", PKNickName="
				+ PKNickName + ", PKcorrect=" + PKcorrect + ", PKCountTitleDate=" + PKCountTitleDate + ", PKUserIntegral=" + PKUserIntegral
				+ ", PKUserStatus=" + PKUserStatus + ", UserStatus=" + UserStatus + ", Integral=" + Integral + ", PKFavicon=" + PKFavicon
				+ ", Favicon=" + Favicon + "]";
	}

}
