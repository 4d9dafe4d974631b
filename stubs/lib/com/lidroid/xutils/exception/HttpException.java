// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception), written from this app's calls.
package com.lidroid.xutils.exception;

/** Failure of a request: a non-2xx status (its code) or an I/O error (its cause). */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	/** @return the HTTP status, or 0 for an I/O error */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
