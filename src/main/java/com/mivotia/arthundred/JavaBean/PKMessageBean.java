/*
 * Holds fourteen String values for one entry: PId, UserID, NickName, School, Sex and Favicon, the
 * EndIntegral, Integral, IntegralName and PkIntegral values, ProjectTypeA and ProjectTypeB, and
 * Page and CountPage. It has only the implicit no-arg constructor, so each field is null until its
 * setter runs, and every setter stores its argument unchanged.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

public class PKMessageBean implements Serializable{
	
	/**
	 * PId, UserID, NickName and Favicon reuse MessageBean field names, but the two classes are
	 * unrelated types, so values must be copied between them explicitly.
	 */
	private String PId;
	private String UserID;
	private String NickName;
	private String School;
	/**
	 * EndIntegral, Integral and PkIntegral are text; any arithmetic between them, such as a
	 * difference, needs each parsed first, and the caller must handle a null or non-numeric value.
	 */
	private String EndIntegral;
	private String Integral;
	private String ProjectTypeA;
	private String ProjectTypeB;
	private String IntegralName;
	private String Favicon;
	private String Sex;
	private String Page;
	private String CountPage;
	
	private String PkIntegral;
	
	
	
	
	
	
	
	
	
	public String getPId() {
		return PId;
	}
	public void setPId(String pId) {
		PId = pId;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getSchool() {
		return School;
	}
	public void setSchool(String school) {
		School = school;
	}
	public String getEndIntegral() {
		return EndIntegral;
	}
	public void setEndIntegral(String endIntegral) {
		EndIntegral = endIntegral;
	}
	public String getIntegral() {
		return Integral;
	}
	public void setIntegral(String integral) {
		Integral = integral;
	}
	public String getProjectTypeA() {
		return ProjectTypeA;
	}
	public void setProjectTypeA(String projectTypeA) {
		ProjectTypeA = projectTypeA;
	}
	public String getProjectTypeB() {
		return ProjectTypeB;
	}
	public void setProjectTypeB(String projectTypeB) {
		ProjectTypeB = projectTypeB;
	}

	public String getIntegralName() {
		return IntegralName;
	}
	public void setIntegralName(String integralName) {
		IntegralName = integralName;
	}
	public String getFavicon() {
		return Favicon;
	}
	public void setFavicon(String favicon) {
		Favicon = favicon;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getPage() {
		return Page;
	}
	public void setPage(String page) {
		Page = page;
	}
	public String getCountPage() {
		return CountPage;
	}
	public void setCountPage(String countPage) {
		CountPage = countPage;
	}


	public String getPkIntegral() {
		return PkIntegral;
	}
	public void setPkIntegral(String pkIntegral) {
		PkIntegral = pkIntegral;
	}
	/**
	 * Prints all fourteen fields, ending with PkIntegral, which is declared last.
	 */
	@Override
	public String toString() {
		return "PKMessageBean [PId=" + PId + ", UserID=" + UserID
				+ ", NickName=" + NickName + ", School=" + School
				+ ", EndIntegral=" + EndIntegral + ", Integral=" + Integral
				+ ", ProjectTypeA=" + ProjectTypeA + ", ProjectTypeB="
				+ ProjectTypeB + ", IntegralName=" + IntegralName
				+ ", Favicon=" + Favicon + ", Sex=" + Sex + ", Page=" + Page
				+ ", CountPage=" + CountPage + ", PkIntegral=" + PkIntegral
				+ "]";
	}
	
	
	
	
	
	
	
	

	
	
}
