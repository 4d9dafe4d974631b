// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http), written from this app's calls.
package com.lidroid.xutils.http;

/** A successful answer: the body as a String, or the downloaded File. */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
