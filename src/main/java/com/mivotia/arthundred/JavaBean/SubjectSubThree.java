/*
 * Leaf of the subject option tree, sitting under SubjectSubTwo. It keeps the same six String
 * fields as the upper levels, but its ListSub is a single String rather than a list, so the
 * nesting ends here.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 科目选项(第三级)
 */
public class SubjectSubThree implements Serializable {
	// 后台选项Num
	private String Num;
	// ID
	private String ID;
	// ID
	private String SubjectsID;
	// 项目ID
	private String ProjectID;
	// 选项key
	private String ProjectKey;
	// 选项名
	private String ProjectType;
	// 页面数据
	private String ListSub;
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSubjectsID() {
		return SubjectsID;
	}
	public void setSubjectsID(String subjectsID) {
		SubjectsID = subjectsID;
	}
	public String getProjectID() {
		return ProjectID;
	}
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
	public String getProjectKey() {
		return ProjectKey;
	}
	public void setProjectKey(String projectKey) {
		ProjectKey = projectKey;
	}
	public String getProjectType() {
		return ProjectType;
	}
	public void setProjectType(String projectType) {
		ProjectType = projectType;
	}
	/**
	 * Unlike ListSub on the upper tiers, this returns text, so code that walks the tree must
	 * handle this level separately.
	 */
	public String getListSub() {
		return ListSub;
	}
	public void setListSub(String listSub) {
		ListSub = listSub;
	}
	/**
	 * Prints ListSub as plain text, with no further nesting.
	 */
	@Override
	public String toString() {
		return "SubjectSubThree [Num=" + Num + ", ID=" + ID + ", SubjectsID=" + SubjectsID
				+ ", ProjectID=" + ProjectID + ", ProjectKey=" + ProjectKey + ", ProjectType="
				+ ProjectType + ", ListSub=" + ListSub + "]";
	}
	
	

}
