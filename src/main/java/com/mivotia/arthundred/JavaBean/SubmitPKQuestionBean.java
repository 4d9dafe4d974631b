/*
 * Holds one answered PK question for submission: the question id, its text, the user's answer and
 * its level, all as Strings.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 讨论页面需要提交的bean
 */
public class SubmitPKQuestionBean implements Serializable {

	// 问题id
	private String TestLibraryID;
	// 问题
	private String TitleDate;
	// 答题用户回答答案
	private String Answer;
	// 問題關卡
	private String PId;

	
	
	public String getTestLibraryID() {
		return TestLibraryID;
	}
	public void setTestLibraryID(String testLibraryID) {
		TestLibraryID = testLibraryID;
	}
	public String getTitleDate() {
		return TitleDate;
	}
	public void setTitleDate(String titleDate) {
		TitleDate = titleDate;
	}
	public String getAnswer() {
		return Answer;
	}
	public void setAnswer(String answer) {
		Answer = answer;
	}
	public String getPId() {
		return PId;
	}
	public void setPId(String pId) {
		PId = pId;
	}
	
	

	
	/**
	 * Argument order is id, question text, answer, level. Swapping two of them still compiles but
	 * stores the values in the wrong fields.
	 */
	public SubmitPKQuestionBean(String testLibraryID, String titleDate, String answer, String pId) {
		super();
		TestLibraryID = testLibraryID;
		TitleDate = titleDate;
		Answer = answer;
		PId = pId;
	}
	/**
	 * Needed because declaring the four-argument constructor removes Java's implicit no-argument
	 * one; code that creates an empty bean and fills it by setters relies on it.
	 */
	public SubmitPKQuestionBean() {
		super();
	}



}
