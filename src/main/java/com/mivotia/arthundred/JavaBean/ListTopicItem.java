/*
 * Serializable, so a vote's options can go into an Intent or Bundle along with their VoteBean.
 * TopitlecItemID, Title and Count stay strings exactly as received.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 投票的一个选项 (Gson)，VoteBean 的一部分。Count 是票数。
 */
public class ListTopicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String TopitlecItemID;
	private String Title;
	private String Count;

	public String getTopitlecItemID() {
		return TopitlecItemID;
	}

	public String getTitle() {
		return Title;
	}

	public String getCount() {
		return Count;
	}
}
