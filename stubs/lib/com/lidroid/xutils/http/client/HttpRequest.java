// Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils.http.client), written from this app's calls.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
