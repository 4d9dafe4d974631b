// Stand-in for the zhoubing utility library's PreferencesUtils (com.zhoubing.preference), written from this app's calls.
package com.zhoubing.preference;

import android.content.Context;
import android.content.SharedPreferences;

/** Static access to one SharedPreferences file. */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "PreferencesUtils";

	private PreferencesUtils() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** @return the commit result */
	public static boolean putString(Context context, String key, String value) {
		return prefs(context).edit().putString(key, value).commit();
	}

	/** @return the stored value, or null */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	/** @return the commit result */
	public static boolean putBoolean(Context context, String key, boolean value) {
		return prefs(context).edit().putBoolean(key, value).commit();
	}

	/** @return the stored value, or false */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}
}
