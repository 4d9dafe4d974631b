// Stand-in for the zhoubing utility library's TimeUtils (com.zhoubing.time), written from this app's calls.
package com.zhoubing.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	private TimeUtils() {
	}

	/** @return the current time as "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrentTimeInString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
