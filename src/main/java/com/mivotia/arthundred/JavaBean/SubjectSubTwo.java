/*
 * Third level of the subject option tree, between SubjectSubOne above and SubjectSubThree below.
 * Besides the six String fields every level shares, it holds ListSub, the list of SubjectSubThree
 * leaves, stored by reference as given.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 科目选项(第二级)
 */
public class SubjectSubTwo implements Serializable {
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
	// 项目类型(选项样式)
	private String ProjectType;
	// 页面数据
	private List<SubjectSubThree> ListSub;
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
	 * Editing the returned list edits this object's children directly; it is null until setListSub
	 * runs.
	 */
	public List<SubjectSubThree> getListSub() {
		return ListSub;
	}
	public void setListSub(List<SubjectSubThree> listSub) {
		ListSub = listSub;
	}
	/**
	 * Recurses into each SubjectSubThree's toString.
	 */
	@Override
	public String toString() {
		return "SubjectSubTwo [Num=" + Num + ", ID=" + ID + ", SubjectsID=" + SubjectsID
				+ ", ProjectID=" + ProjectID + ", ProjectKey=" + ProjectKey + ", ProjectType="
				+ ProjectType + ", ListSub=" + ListSub + "]";
	}
	

}
