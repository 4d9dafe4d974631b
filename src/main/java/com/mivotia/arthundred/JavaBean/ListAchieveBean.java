/*
 * Holds three Strings, ProjectKey, ProjectType and CountIntegral, with plain accessors;
 * CountIntegral is text, so numeric use needs parsing.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

public class ListAchieveBean implements Serializable{
	private String ProjectKey;
	private String ProjectType;
	private String CountIntegral;
	
	
	
	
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
	public String getCountIntegral() {
		return CountIntegral;
	}
	public void setCountIntegral(String countIntegral) {
		CountIntegral = countIntegral;
	}
	
	/**
	 * The printed label is ListAchieveObject, not the class name, so searches in log output must
	 * use that label.
	 */
	@Override
	public String toString() {
		return "ListAchieveObject [ProjectKey=" + ProjectKey + ", ProjectType="
				+ ProjectType + ", CountIntegral=" + CountIntegral + "]";
	}
	
	
	
	
	
	
	
	
}
