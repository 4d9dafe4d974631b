/*
 * Holds the two String fields GoodStatus and YiStatus, the same pair the question beans carry,
 * with plain getters and setters and no defaults, so both start null.
 */
package com.mivotia.arthundred.JavaBean;

import java.io.Serializable;

/**点击收藏或者点赞的state的实体类
 */
public class CollectStateBean implements Serializable{
	private String GoodStatus;
	private String YiStatus;

	
	
	public String getGoodStatus() {
		return GoodStatus;
	}

	public void setGoodStatus(String goodStatus) {
		GoodStatus = goodStatus;
	}

	public String getYiStatus() {
		return YiStatus;
	}

	public void setYiStatus(String yiStatus) {
		YiStatus = yiStatus;
	}

	@Override
	public String toString() {
		return "CollectStateBean [GoodStatus=" + GoodStatus + ", YiStatus="
				+ YiStatus + "]";
	}

	
	
	
	
	
}
