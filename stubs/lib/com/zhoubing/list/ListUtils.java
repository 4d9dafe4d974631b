// Stand-in for the zhoubing utility library's ListUtils (com.zhoubing.list), written from this app's calls.
package com.zhoubing.list;

import java.util.List;

public class ListUtils {

	private ListUtils() {
	}

	/** @return true for a null or empty list */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
