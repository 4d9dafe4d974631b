/*
 * The CityID of a picked row becomes the parent ID for the next level's request. CityName goes
 * into the saved school text.
 */
package com.mivotia.arthundred.JavaBean;

/**
 * 省/市/县/学校的一行 (Gson)。
 */
public class SpinnerBean {

	private String CityID;
	private String CityName;

	public String getCityID() {
		return CityID;
	}

	public String getCityName() {
		return CityName;
	}
}
