/*
 * Carries one vote topic: its id, title, total vote count, a flag for whether the user has already
 * voted, and its list of ListTopicItem entries. The count and the flag are strings, so callers
 * must parse or compare them as text.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;
import java.util.List;

public class VoteBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3941123956624636055L;
	private String Id;
	// TopicName:投票标题，totalCount:总投票数，ISRecord"true":已投票
	private String TopicName, totalCount, ISRecord;

	/**
	 * The field shares its name with its element type; Java tells the two apart by context.
	 */
	private List<ListTopicItem> ListTopicItem;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTopicName() {
		return TopicName;
	}

	public void setTopicName(String topicName) {
		TopicName = topicName;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getISRecord() {
		return ISRecord;
	}

	public void setISRecord(String iSRecord) {
		ISRecord = iSRecord;
	}

	public List<ListTopicItem> getListTopicItem() {
		return ListTopicItem;
	}

	public void setListTopicItem(List<ListTopicItem> listTopicItem) {
		ListTopicItem = listTopicItem;
	}

	@Override
	public String toString() {
		return "VoteBean [Id=" + Id + ", TopicName=" + TopicName
				+ ", totalCount=" + totalCount + ", ISRecord=" + ISRecord
				+ ", ListTopicItem=" + ListTopicItem + "]";
	}

}
