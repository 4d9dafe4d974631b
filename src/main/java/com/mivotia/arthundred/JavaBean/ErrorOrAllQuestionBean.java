/*
 * Holds fourteen String values for one question row: UserAnswer and UserNote beside Answer,
 * AnswerStatus, Count and DuiCount, and the GoodStatus and YiStatus pair. It has only the implicit
 * no-arg constructor and plain accessors, so every field is null until set. Nothing here compares
 * UserAnswer with Answer or derives AnswerStatus; whoever fills the bean supplies all of them.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**错题列表和全部试题的实体
 */
public class ErrorOrAllQuestionBean implements Serializable{
	private String TitleDate;
	private String Id;
	private String Title;
	private String Audio;	
	/**
	 * This bean stores ProjectType where ErrorQuestionBrowseBean stores ProjectKey, so copying
	 * between the two needs an explicit mapping for that one field.
	 */
	private String ProjectType;
	private String UserAnswer;
	private String UserNote;
	private String Answer;
	private String AnswerStatus;
	private String TestLibraryID;
	/**
	 * Count and DuiCount are kept as text, so any numeric use requires parsing by the caller,
	 * which must also handle null.
	 */
	private String Count;
	private String DuiCount;
	
	private String GoodStatus;
	private String YiStatus;
	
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

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAudio() {
		return Audio;
	}

	public void setAudio(String audio) {
		Audio = audio;
	}
	
	
	
	public String getProjectType() {
		return ProjectType;
	}

	public void setProjectType(String projectType) {
		ProjectType = projectType;
	}

	public String getUserAnswer() {
		return UserAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		UserAnswer = userAnswer;
	}

	public String getUserNote() {
		return UserNote;
	}

	public void setUserNote(String userNote) {
		UserNote = userNote;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}

	public String getAnswerStatus() {
		return AnswerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		AnswerStatus = answerStatus;
	}
	

	public String getTestLibraryID() {
		return TestLibraryID;
	}

	public void setTestLibraryID(String testLibraryID) {
		TestLibraryID = testLibraryID;
	}
	
	

	/**
	 * Prints all fourteen fields in declaration order, TitleDate first and YiStatus last.
	 */
	@Override
	public String toString() {
		return "ErrorOrAllQuestionBean [TitleDate=" + TitleDate + ", Id=" + Id
				+ ", Title=" + Title + ", Audio=" + Audio + ", ProjectType="
				+ ProjectType + ", UserAnswer=" + UserAnswer + ", UserNote="
				+ UserNote + ", Answer=" + Answer + ", AnswerStatus="
				+ AnswerStatus + ", TestLibraryID=" + TestLibraryID
				+ ", Count=" + Count + ", DuiCount=" + DuiCount
				+ ", GoodStatus=" + GoodStatus + ", YiStatus=" + YiStatus + "]";
	}

	

	

	

	
	
	
}
