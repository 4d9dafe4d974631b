/*
 * Carries eleven String values for one question record, filled by a ten-argument constructor plus
 * setters. Because that is the only declared constructor, Java supplies no no-arg constructor, so
 * every instance is built with all ten values at once. TestLibraryID stays null until its setter
 * runs. Values are stored exactly as passed, with no parsing, trimming or validation.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or renaming fields changes it, and instances serialized before such a change will no
 * longer deserialize.
 */
public class AnswerQuestionBean implements Serializable{
	private String GoodStatus;
	private String YiStatus;
	private String ID;
	private String Title;
	private String Audio;
	private String ProjectKey;
	private String Answer;
	private String Level;
	private String CreationTime;
	private String CreationUser;
	private String TestLibraryID;
	


	
	
	public String getTestLibraryID() {
		return TestLibraryID;
	}

	public void setTestLibraryID(String testLibraryID) {
		TestLibraryID = testLibraryID;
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

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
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

	public String getProjectKey() {
		return ProjectKey;
	}

	public void setProjectKey(String projectKey) {
		ProjectKey = projectKey;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}

	public String getCreationUser() {
		return CreationUser;
	}

	public void setCreationUser(String creationUser) {
		CreationUser = creationUser;
	}

	
	
	
	
	
	/**
	 * Assigns the ten arguments to the matching fields in parameter order; TestLibraryID is not a
	 * parameter, so callers that need it must call setTestLibraryID afterwards.
	 */
	public AnswerQuestionBean(String goodStatus, String yiStatus, String iD,
			String title, String audio, String projectKey, String answer,
			String level, String creationTime, String creationUser) {
		super();
		GoodStatus = goodStatus;
		YiStatus = yiStatus;
		ID = iD;
		Title = title;
		Audio = audio;
		ProjectKey = projectKey;
		Answer = answer;
		Level = level;
		CreationTime = creationTime;
		CreationUser = creationUser;
	}
	
	

	/**
	 * Lists all eleven fields with TestLibraryID last, and any null value is printed as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "AnswerQuestionBean [GoodStatus=" + GoodStatus + ", YiStatus="
				+ YiStatus + ", ID=" + ID + ", Title=" + Title + ", Audio="
				+ Audio + ", ProjectKey=" + ProjectKey + ", Answer=" + Answer
				+ ", Level=" + Level + ", CreationTime=" + CreationTime
				+ ", CreationUser=" + CreationUser + ", TestLibraryID="
				+ TestLibraryID + "]";
	}

	
	
	
	
	
}
