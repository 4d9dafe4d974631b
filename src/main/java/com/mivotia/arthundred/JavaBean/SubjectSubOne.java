/*
 * Second tier of a four-level subject option tree. SubjectType holds SubjectSubOne items, each
 * SubjectSubOne holds SubjectSubTwo items, and those hold SubjectSubThree leaves. This level has
 * the same six String fields as the others, plus ListSub, the list of its children.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 科目选项(第一级)
 */
public class SubjectSubOne implements Serializable {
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
	// 选项名(七年级)
	private String ProjectType;
	
	
	// 页面数据
	private List<SubjectSubTwo> ListSub;
	
	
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
	 * Returns the live list reference, so changes a caller makes to it show up in this object;
	 * null if never set.
	 */
	public List<SubjectSubTwo> getListSub() {
		return ListSub;
	}
	public void setListSub(List<SubjectSubTwo> listSub) {
		ListSub = listSub;
	}
	/**
	 * Children print through their own toString, so the output grows with the whole subtree below
	 * this item.
	 */
	@Override
	public String toString() {
		return "SubjectSubOne [Num=" + Num + ", ID=" + ID + ", SubjectsID=" + SubjectsID
				+ ", ProjectID=" + ProjectID + ", ProjectKey=" + ProjectKey + ", ProjectType="
				+ ProjectType + ", ListSub=" + ListSub + "]";
	}
	
	

}
