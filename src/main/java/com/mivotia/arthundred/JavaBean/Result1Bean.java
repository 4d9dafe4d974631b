/*
 * Holds the basic profile for a personal center: identity, school, sex, avatar, points, tier,
 * overall rank and a question count. It also carries a set of PK statistics and a friend flag
 * relative to the viewer named by LookUserID. All eighteen properties are Strings with matching
 * getters and setters and no validation, so unset ones read as null. ResultPersonalBean holds one
 * instance as its single-object part.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 个人中心提取基本信息bean
 * 
 */
public class Result1Bean implements Serializable {
	
	//昵称
	private String NickName;
	// 性别
	private String Sex;
	// 学校
	private String School;
	//积分
	private String Integral;
	// 段位
	private String IntegralName;
	// 排名
	private String IntegralSort;
	// 全部题目数量
	private String CounTestLibrary;
	// 头像
	private String Favicon;
	// 用户ID
	private String UserID;
	
	// 答对次数(直接)
	private String Dui;
	// 答对次数(PK对战获胜)
	private String PKDui;
	// 总分数(PK对战 总分)
	private String PKFu;
	// 胜局数(PK对战 胜局数)
	private String PKFa;
	// 答题数 (PK对战 答题数)
	private String PKJieS;
	// 勇敢值
	private String PKQI;
	//加好友状态(已添加 ：1|未添加 ：0)
	private String ISFriend;
	//查看者ID
	private String LookUserID;
	
	// 结束积分
	private String EndIntegral;
	
	
	

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getSchool() {
		return School;
	}

	public void setSchool(String school) {
		School = school;
	}

	public String getIntegral() {
		return Integral;
	}

	public void setIntegral(String integral) {
		Integral = integral;
	}

	public String getIntegralName() {
		return IntegralName;
	}

	public void setIntegralName(String integralName) {
		IntegralName = integralName;
	}

	/**
	 * The rank is text; parse it before ordering, since "10" sorts before "9" as a string.
	 */
	public String getIntegralSort() {
		return IntegralSort;
	}

	public void setIntegralSort(String integralSort) {
		IntegralSort = integralSort;
	}

	/**
	 * The accessors follow the field's spelling CounTestLibrary, so the bean property is
	 * counTestLibrary.
	 */
	public String getCounTestLibrary() {
		return CounTestLibrary;
	}

	public void setCounTestLibrary(String counTestLibrary) {
		CounTestLibrary = counTestLibrary;
	}

	public String getFavicon() {
		return Favicon;
	}

	public void setFavicon(String favicon) {
		Favicon = favicon;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	

	

	public String getDui() {
		return Dui;
	}

	public void setDui(String dui) {
		Dui = dui;
	}

	public String getPKDui() {
		return PKDui;
	}

	public void setPKDui(String pKDui) {
		PKDui = pKDui;
	}

	public String getPKFu() {
		return PKFu;
	}

	public void setPKFu(String pKFu) {
		PKFu = pKFu;
	}

	public String getPKFa() {
		return PKFa;
	}

	public void setPKFa(String pKFa) {
		PKFa = pKFa;
	}

	public String getPKJieS() {
		return PKJieS;
	}

	public void setPKJieS(String pKJieS) {
		PKJieS = pKJieS;
	}

	public String getPKQI() {
		return PKQI;
	}

	public void setPKQI(String pKQI) {
		PKQI = pKQI;
	}

	/**
	 * The flag is a String, so test it with equals against "1" or "0". Using == on strings
	 * compares references and can fail even when the text matches.
	 */
	public String getISFriend() {
		return ISFriend;
	}

	public void setISFriend(String iSFriend) {
		ISFriend = iSFriend;
	}

	/**
	 * Set independently of ISFriend; nothing here ties the two together, so changing one leaves
	 * the other as it was.
	 */
	public String getLookUserID() {
		return LookUserID;
	}

	public void setLookUserID(String lookUserID) {
		LookUserID = lookUserID;
	}

	public String getEndIntegral() {
		return EndIntegral;
	}

	public void setEndIntegral(String endIntegral) {
		EndIntegral = endIntegral;
	}

	/**
	 * Includes all eighteen fields in declaration order; nulls print as null.
	 */
	@Override
	public String toString() {
		return "Result1Bean [NickName=" + NickName + ", Sex=" + Sex + ", School=" + School
				+ ", Integral=" + Integral + ", IntegralName=" + IntegralName + ", IntegralSort="
				+ IntegralSort + ", CounTestLibrary=" + CounTestLibrary + ", Favicon=" + Favicon
				+ ", UserID=" + UserID  + ", Dui=" + Dui + ", PKDui="
				+ PKDui + ", PKFu=" + PKFu + ", PKFa=" + PKFa + ", PKJieS=" + PKJieS + ", PKQI="
				+ PKQI + ", ISFriend=" + ISFriend + ", LookUserID=" + LookUserID + ", EndIntegral="
				+ EndIntegral + "]";
	}

	
	

}
