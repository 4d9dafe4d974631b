// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception), written from this app's calls.
package com.lidroid.xutils.exception;

/** Failure of a request: a non-2xx status (in its message) or an I/O error (its cause). */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
