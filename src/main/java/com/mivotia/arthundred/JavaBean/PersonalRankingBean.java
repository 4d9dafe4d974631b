/*
 * Holds one row of a personal ranking list: a user's identity, school, sex and avatar, together
 * with point totals, a count, a tier name and a rank position. Every property is a String that is
 * stored and returned unchanged, with null for anything not set.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**
 * 个人中心提取关卡排行榜bean
 */
public class PersonalRankingBean implements Serializable {
	
	// 用户id
	private String UserID;
	// 名称
	private String NickName;
	// 学校
	private String School;

	// 结束积分
	private String EndIntegral;
	// 总积分
	private String Integral;
	// 关卡数
	private String Number;
	// 段位(wudan)
	private String IntegralName;
	// 排名
	private String index;
	
	//性别
	private String Sex;
	
	//头像
	private String Favicon;
	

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

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getIntegralName() {
		return IntegralName;
	}

	public void setIntegralName(String integralName) {
		IntegralName = integralName;
	}

	/**
	 * index is the only lowercase field here, and its accessors expose it as the bean property
	 * index. The rank is text, so sort by it only after parsing: as strings "10" sorts before "2".
	 */
	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
	
	

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}
	
	

	public String getFavicon() {
		return Favicon;
	}

	public void setFavicon(String favicon) {
		Favicon = favicon;
	}

	/**
	 * Lists all ten fields in declaration order; unset ones print as null.
	 */
	@Override
	public String toString() {
		return "PersonalRankingBean [UserID=" + UserID + ", NickName=" + NickName + ", School="
				+ School + ", EndIntegral=" + EndIntegral + ", Integral=" + Integral + ", Number="
				+ Number + ", IntegralName=" + IntegralName + ", index=" + index + ", Sex=" + Sex
				+ ", Favicon=" + Favicon + "]";
	}

	

}
