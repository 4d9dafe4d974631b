/*
 * Holds one submitted answer as six string fields with plain getters and setters, and Serializable
 * lets Java serialization write it whole. The constructors fill the library, user, score count and
 * date together, optionally with the ID, while Answer is set only through its setter.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

public class SubmitQuestionBean implements Serializable {

	// TestLibraryID:受测者编号, UserID:答题人编号, TitleDate:答题时间,
	// Answer:答题回答内容, IntegralMultiples:总得分次数
	// ID:题目ID
	private String TestLibraryID, UserID, TitleDate, Answer, IntegralMultiples,
			ID;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTestLibraryID() {
		return TestLibraryID;
	}

	public void setTestLibraryID(String testLibraryID) {
		TestLibraryID = testLibraryID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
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

	public String getIntegralMultiples() {
		return IntegralMultiples;
	}

	public void setIntegralMultiples(String integralMultiples) {
		IntegralMultiples = integralMultiples;
	}

	@Override
	public String toString() {
		return "SubmitQuestionBean [TestLibraryID=" + TestLibraryID
				+ ", UserID=" + UserID + ", TitleDate=" + TitleDate
				+ ", Answer=" + Answer + ", UserNote=, IntegralMultiples="
				+ IntegralMultiples + ", ID=" + ID + "]";
	}

	/**
	 * The no-argument form leaves every field null.
	 */
	public SubmitQuestionBean() {
		super();
	}

	/**
	 * Arguments run library, user, integral multiples, title date, ID, which differs from the
	 * field declaration order; all are String, so an argument in the wrong position still
	 * compiles.
	 */
	public SubmitQuestionBean(String testLibraryID, String UserID,
			String integralMultiples, String titleDate, String iD) {
		super();
		this.TestLibraryID = testLibraryID;
		this.UserID = UserID;
		this.IntegralMultiples = integralMultiples;
		this.TitleDate = titleDate;
		ID = iD;
	}

	/**
	 * Same as the five-argument form, except that ID and Answer stay null until their setters run.
	 */
	public SubmitQuestionBean(String testLibraryID, String UserID,
			String integralMultiples, String titleDate) {
		super();
		this.TestLibraryID = testLibraryID;
		this.UserID = UserID;
		this.IntegralMultiples = integralMultiples;
		this.TitleDate = titleDate;
	}

}
