/*
 * Holds one process-wide SecurePreferences store and a single reused editor. init must run before
 * any other method, because both static fields are null until then. Each put commits synchronously
 * on the calling thread.
 */
package com.torlavik.assistant.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	public static String getString(String key) {
		// A missing key reads as an empty string.
		return prefs.getString(key, "");
	}

	public static void init(Context context) {
		prefs = new com.securepreferences.SecurePreferences(context);
		editor = prefs.edit();
		editor.commit();
	}

	public static void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static String getStringWithDefault(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
	
	public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}
}
