/*
 * Groups the like data for one entry: a status, the liking user's avatar and id, and a count, all
 * as Strings passed through unchanged.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 点赞bean
 */
public class PraiseBean implements Serializable {
	// 点赞态度
	private String PraiseStatus;
	// 点赞用户头像
	private String PraiseFavicon;
	// 点赞数量
	private String Praise;
	// 点赞用户id
	private String PraiseUserId;

	public String getPraiseStatus() {
		return PraiseStatus;
	}

	public void setPraiseStatus(String praiseStatus) {
		PraiseStatus = praiseStatus;
	}

	public String getPraiseFavicon() {
		return PraiseFavicon;
	}

	public void setPraiseFavicon(String praiseFavicon) {
		PraiseFavicon = praiseFavicon;
	}

	/**
	 * The count is text, so convert it before doing arithmetic: in Java "3" + 1 yields "31", not
	 * 4.
	 */
	public String getPraise() {
		return Praise;
	}

	public void setPraise(String praise) {
		Praise = praise;
	}

	public String getPraiseUserId() {
		return PraiseUserId;
	}

	public void setPraiseUserId(String praiseUserId) {
		PraiseUserId = praiseUserId;
	}

	@Override
	public String toString() {
		return "PraiseBean [PraiseStatus=" + PraiseStatus + ", PraiseFavicon=" + PraiseFavicon + ", Praise=" + Praise
				+ ", PraiseUserId=" + PraiseUserId + "]";
	}

}
