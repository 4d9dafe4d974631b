/*
 * Lazily creates one shared map for the process. A key stored with a null value reads back the
 * same as a key that was never stored.
 */
package com.mivotia.arthundred.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的键值存储 (页面之间传标志位)。没有的键返回 null。
 */
public class Session {

	private static Session session;

	private final Map<String, Object> map = new HashMap<String, Object>();

	private Session() {
	}

	public static synchronized Session getSessionIntance() {
		if (session == null) {
			session = new Session();
		}
		return session;
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public Object get(String key) {
		return map.get(key);
	}
}
