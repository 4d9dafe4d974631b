/*
 * Holds three text values, Sec, Url and Favicon, as a Serializable bean with no checks; each
 * setter stores its argument as given, so null and empty strings pass through unchanged.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**点击广告的实体类
 */
public class AdvertisingBean implements Serializable {
	private String Sec;
	private String Url;
	private String Favicon;

	
	public String getSec() {
		return Sec;
	}

	public void setSec(String sec) {
		Sec = sec;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getFavicon() {
		return Favicon;
	}

	public void setFavicon(String favicon) {
		Favicon = favicon;
	}

	@Override
	public String toString() {
		return "AdvertisingBean [Sec=" + Sec + ", Url=" + Url + ", Favicon="
				+ Favicon + "]";
	}

}
