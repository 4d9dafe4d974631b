/*
 * Read-only row filled by Gson from JSON keys with the same names. Every field stays a string,
 * even Difficulty and ISHot, so callers compare ISHot with "1" rather than parse it.
 */
package com.mivotia.arthundred.JavaBean;

/**
 * 一套高考真题 (Gson)。CreationUser + TitleDate 用来取这套题；Title 标题，Difficulty 难度，ISHot "1" 为热门。
 */
public class ExamExerciseBean {

	private String CreationUser;
	private String TitleDate;
	private String Title;
	private String Difficulty;
	private String ISHot;

	public String getCreationUser() {
		return CreationUser;
	}

	public String getTitleDate() {
		return TitleDate;
	}

	public String getTitle() {
		return Title;
	}

	public String getDifficulty() {
		return Difficulty;
	}

	public String getISHot() {
		return ISHot;
	}
}
