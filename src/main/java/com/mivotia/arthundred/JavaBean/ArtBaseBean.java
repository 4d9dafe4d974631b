/*
 * Gson fills the three private fields straight from keys spelled exactly like them, since there
 * are no setters. Subclasses bind T to one result type.
 */
package com.mivotia.arthundred.JavaBean;

/**
 * 服务端返回的通用结构 (Gson)：{"Code":"1","Message":"...","Result":...}
 * Code "1" 成功，"3" 没有更多，"6" PK 积分不够。
 */
public class ArtBaseBean<T> {

	private String Code;
	private String Message;
	private T Result;

	public String getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public T getResult() {
		return Result;
	}
}
