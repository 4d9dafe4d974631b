/*
 * Holds fourteen String values for browsing one question: UserAnswer and UserNote beside Answer,
 * AnswerStatus, Count and DuiCount, the GoodStatus and YiStatus pair, TitleDate, ProjectKey and
 * TestLibraryID. Only setters fill it after the implicit no-arg constructor, so unset fields read
 * as null.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * Shares thirteen field names with ErrorOrAllQuestionBean but has ProjectKey instead of
 * ProjectType; a field-by-field copy from that bean leaves ProjectKey null unless it is mapped by
 * hand.
 */
public class ErrorQuestionBrowseBean implements Serializable{
	private String Id;
	private String UserAnswer;
	private String Answer;
	private String Audio;
	private String Title;
	private String ProjectKey;
	private String TestLibraryID;
	private String UserNote;
	private String GoodStatus;
	private String YiStatus;
	private String TitleDate;
	
	/**
	 * AnswerStatus is stored as given and is not derived from UserAnswer and Answer, so changing
	 * either answer does not update it.
	 */
	private String AnswerStatus;
	
	/**
	 * Count and DuiCount are text, and no method here relates them or checks that either is
	 * numeric.
	 */
	private String Count;
	private String DuiCount;
	
	
	
	
	
	
	
	
	
	public String getAnswerStatus() {
		return AnswerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		AnswerStatus = answerStatus;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getDuiCount() {
		return DuiCount;
	}

	public void setDuiCount(String duiCount) {
		DuiCount = duiCount;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getUserAnswer() {
		return UserAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		UserAnswer = userAnswer;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}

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

	public String getUserNote() {
		return UserNote;
	}

	public void setUserNote(String userNote) {
		UserNote = userNote;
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

	public String getTitleDate() {
		return TitleDate;
	}

	public void setTitleDate(String titleDate) {
		TitleDate = titleDate;
	}

	/**
	 * Prints all fourteen fields in declaration order, Id first and DuiCount last.
	 */
	@Override
	public String toString() {
		return "ErrorQuestionBrowseBean [Id=" + Id + ", UserAnswer="
				+ UserAnswer + ", Answer=" + Answer + ", Audio=" + Audio
				+ ", Title=" + Title + ", ProjectKey=" + ProjectKey
				+ ", TestLibraryID=" + TestLibraryID + ", UserNote=" + UserNote
				+ ", GoodStatus=" + GoodStatus + ", YiStatus=" + YiStatus
				+ ", TitleDate=" + TitleDate + ", AnswerStatus=" + AnswerStatus
				+ ", Count=" + Count + ", DuiCount=" + DuiCount + "]";
	}

	
	
	
	
	
	
	
	
	
	
	

}
