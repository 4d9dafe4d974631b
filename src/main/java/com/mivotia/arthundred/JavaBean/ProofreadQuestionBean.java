/*
 * Represents one question entry in a proofreading list. It pairs an identifier with its
 * difficulty, level, answer status and question text, each a String kept exactly as set.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 校对排达是的问答bean(集合)
 */
public class ProofreadQuestionBean implements Serializable {
	/**
	 * Identifier of the entry, read by getId and replaced by setId; null until set.
	 */
	private String Id;
	// 难度
	private String Difficulty;
	// 关卡数
	private String LevelPoint;
	// 回答状态
	private String AnswerStatus;
	// 问题
	private String TitleDate;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getDifficulty() {
		return Difficulty;
	}

	public void setDifficulty(String difficulty) {
		Difficulty = difficulty;
	}

	public String getLevelPoint() {
		return LevelPoint;
	}

	public void setLevelPoint(String levelPoint) {
		LevelPoint = levelPoint;
	}

	public String getAnswerStatus() {
		return AnswerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		AnswerStatus = answerStatus;
	}

	public String getTitleDate() {
		return TitleDate;
	}

	public void setTitleDate(String titleDate) {
		TitleDate = titleDate;
	}

	/**
	 * Prints every field in declaration order; unset ones appear as null.
	 */
	@Override
	public String toString() {
		return "ProofreadQuestionBean [Id=" + Id + ", Difficulty=" + Difficulty + ", LevelPoint=" + LevelPoint + ", AnswerStatus="
				+ AnswerStatus + ", TitleDate=" + TitleDate + "]";
	}

}
