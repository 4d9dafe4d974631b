/*
 * Pairs a course style label with its list of achievement beans. Both are stored by reference as
 * given, and the list is neither copied nor checked.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心提取基本信息bean
 * 
 */
public class Result2Bean implements Serializable {
	
	//样式(正式课程，托福词汇课程,美语方音课程)
	private String ProjectType;
	// 成就
	private List<ListAchieveBean> ListAchieve;
	
	

	public String getProjectType() {
		return ProjectType;
	}

	public void setProjectType(String projectType) {
		ProjectType = projectType;
	}

	public List<ListAchieveBean> getListAchieve() {
		return ListAchieve;
	}

	public void setListAchieve(List<ListAchieveBean> listAchieve) {
		ListAchieve = listAchieve;
	}

	/**
	 * Labels the output Result2 and relies on the list's own toString for the achievements.
	 */
	@Override
	public String toString() {
		return "Result2 [ProjectType=" + ProjectType +  ", ListAchieve=" + ListAchieve + "]";
	}


}
