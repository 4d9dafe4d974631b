/*
 * Holds one PK match question as seven separate String properties, each written by a plain setter
 * and read back by its getter with no checks or conversion. No constructor sets anything, so a
 * property that was never set reads back as null. Identifiers and status flags are strings too, so
 * callers must compare or parse them themselves.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 将PK比赛的问题装换为集合形式的bean
 * 
 */
public class PKQuestionBean implements Serializable {

	// 问题音频链接
	private String Audio;
	// 问题title(选择填空)
	private String Title;
	// 问题key
	private String ProjectKey;
	// 问题id
	private String TestLibraryID;
	// 问题关卡
	private String PId;
	
	// 是否已点赞
	private String GoodStatus;
	// 是否已异议
	private String YiStatus;

	
	public String getAudio() {
		return Audio;
	}
	public void setAudio(String audio) {
		Audio = audio;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getProjectKey() {
		return ProjectKey;
	}
	public void setProjectKey(String projectKey) {
		ProjectKey = projectKey;
	}
	public String getTestLibraryID() {
		return TestLibraryID;
	}
	public void setTestLibraryID(String testLibraryID) {
		TestLibraryID = testLibraryID;
	}
	public String getPId() {
		return PId;
	}
	public void setPId(String pId) {
		PId = pId;
	}
	public String getGoodStatus() {
		return GoodStatus;
	}
	public void setGoodStatus(String goodStatus) {
		GoodStatus = goodStatus;
	}
	public String getYiStatus() {
		return YiStatus;
	}
	public void setYiStatus(String yiStatus) {
		YiStatus = yiStatus;
	}
	/**
	 * Joins all seven fields in declaration order; a null field prints as the text null instead of
	 * throwing.
	 */
	@Override
	public String toString() {
		return "PKQuestionBean [Audio=" + Audio + ", Title=" + Title + ", ProjectKey=" + ProjectKey + ", TestLibraryID=" + TestLibraryID
				+ ", PId=" + PId + ", GoodStatus=" + GoodStatus + ", YiStatus=" + YiStatus + "]";
	}

}
