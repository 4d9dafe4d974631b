// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http), written from this app's calls.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Form fields of a request, in the order they were added. */
public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	/** Adds a form field; a null value is sent as an empty value. */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** @return the fields as application/x-www-form-urlencoded text (UTF-8) */
	public String toFormString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=');
				if (p[1] != null) {
					sb.append(URLEncoder.encode(p[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
