/*
 * Holds one user profile as sixteen strings covering login, personal, contact and school details,
 * timestamps and Favicon. It is built either in one call through the sixteen-argument constructor
 * or empty and then filled by setters. YMFUserHelper decodes it from stored JSON with Gson, which
 * matches JSON keys to these field names.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

public class YMFUser implements Serializable {

	/**
	 * These field names double as the JSON keys Gson reads and writes by default, and they equal
	 * the key constants in YMFUserHelper, so renaming a field stops saved profiles from filling
	 * it.
	 */
	private String ID, UserName, Password, Sex, NickName, UserIsValid, Phone,
			Phase, School, CreationTime, LastModified, Email, Address,
			BirthDate, SchoolCode, Favicon;

	/**
	 * Parameters follow the field declaration order; all are String, so an argument in the wrong
	 * slot compiles and lands in the wrong field.
	 */
	public YMFUser(String iD, String userName, String password, String sex,
			String nickName, String userIsValid, String phone, String phase,
			String school, String creationTime, String lastModified,
			String email, String address, String birthDate, String schoolCode,
			String favicon) {
		super();
		ID = iD;
		UserName = userName;
		Password = password;
		Sex = sex;
		NickName = nickName;
		UserIsValid = userIsValid;
		Phone = phone;
		Phase = phase;
		School = school;
		CreationTime = creationTime;
		LastModified = lastModified;
		Email = email;
		Address = address;
		BirthDate = birthDate;
		SchoolCode = schoolCode;
		Favicon = favicon;
	}

	/**
	 * Leaves every field null; Gson uses this no-argument constructor when it decodes a profile,
	 * then sets the fields it finds.
	 */
	public YMFUser() {
		super();
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getUserIsValid() {
		return UserIsValid;
	}

	public void setUserIsValid(String userIsValid) {
		UserIsValid = userIsValid;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPhase() {
		return Phase;
	}

	public void setPhase(String phase) {
		Phase = phase;
	}

	public String getSchool() {
		return School;
	}

	public void setSchool(String school) {
		School = school;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}

	public String getLastModified() {
		return LastModified;
	}

	public void setLastModified(String lastModified) {
		LastModified = lastModified;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getBirthDate() {
		return BirthDate;
	}

	public void setBirthDate(String birthDate) {
		BirthDate = birthDate;
	}

	public String getSchoolCode() {
		return SchoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		SchoolCode = schoolCode;
	}

	public String getFavicon() {
		return Favicon;
	}

	public void setFavicon(String favicon) {
		Favicon = favicon;
	}

	@Override
	public String toString() {
		// Lists all sixteen fields in declaration order, and null fields print as the text null.
		return "YMFUser [ID=" + ID + ", UserName=" + UserName + ", Password="
				+ Password + ", Sex=" + Sex + ", NickName=" + NickName
				+ ", UserIsValid=" + UserIsValid + ", Phone=" + Phone
				+ ", Phase=" + Phase + ", School=" + School
				+ ", CreationTime=" + CreationTime + ", LastModified="
				+ LastModified + ", Email=" + Email + ", Address=" + Address
				+ ", BirthDate=" + BirthDate + ", SchoolCode=" + SchoolCode
				+ ", Favicon=" + Favicon + "]";
	}

}
