/*
 * Plain data holder for one entry of a sorted friend list. It carries profile strings plus a
 * section letter, each with a getter and setter, and has no validation or derived state.
 */
package com.mivotia.arthundred.customView.SortListView;

/**
 * One friend row of the sorted list; sortLetters is "A".."Z" or "#".
 */
public class SortModel {
	private String nickName;
	private String favicon;
	/**
	 * Kept apart from userId, and the class never relates the two, so callers decide which one
	 * identifies a row.
	 */
	private String friendUserID;
	private String school;
	private String sex;
	private String userId;
	private String sortLetters;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFavicon() {
		return favicon;
	}

	public void setFavicon(String favicon) {
		this.favicon = favicon;
	}

	public String getFriendUserID() {
		return friendUserID;
	}

	public void setFriendUserID(String friendUserID) {
		this.friendUserID = friendUserID;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * Stored as given: nothing here checks that the value is one of the documented letters, so
	 * whoever builds the list applies the grouping rule.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
