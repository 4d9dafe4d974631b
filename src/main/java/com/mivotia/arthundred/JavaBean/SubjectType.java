/*
 * Root of the subject option tree: each instance holds a list of SubjectSubOne items, which nest
 * SubjectSubTwo and then SubjectSubThree. All four levels share the same six String fields, so
 * code can read every level the same way until the leaf, where ListSub becomes a String.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 科目类型(顶级选项)
 */
public class SubjectType implements Serializable {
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
	private List<SubjectSubOne> ListSub;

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

	public List<SubjectSubOne> getListSub() {
		return ListSub;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list are seen here.
	 */
	public void setListSub(List<SubjectSubOne> listSub) {
		ListSub = listSub;
	}

	/**
	 * Prints the whole tree below this node through the nested toString calls.
	 */
	@Override
	public String toString() {
		return "SubjectType [Num=" + Num + ", ID=" + ID + ", SubjectsID=" + SubjectsID + ", ProjectID=" + ProjectID + ", ProjectKey="
				+ ProjectKey + ", ProjectType=" + ProjectType + ", ListSub=" + ListSub + "]";
	}

}
