/*
 * Combines one Result1Bean and a list of Result2Bean into a single personal center result. Both
 * are held by reference, with no copying.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心提取基本信息bean
 * 
 */
public class ResultPersonalBean implements Serializable {

	private Result1Bean result1;

	/**
	 * Null until set; the setter stores whatever list it receives, empty or not.
	 */
	private List<Result2Bean> result2;

	public Result1Bean getResult1() {
		return result1;
	}

	public void setResult1(Result1Bean result1) {
		this.result1 = result1;
	}

	public List<Result2Bean> getResult2() {
		return result2;
	}

	public void setResult2(List<Result2Bean> result2) {
		this.result2 = result2;
	}

	@Override
	public String toString() {
		return "ResultPersonalBean [result1=" + result1 + ", result2=" + result2 + "]";
	}

}
