/*
 * Reads and writes long, int and String values in one private SharedPreferences file named
 * "0salvamontprefs", so every caller shares the same store. Setters are synchronized on the class
 * and commit with apply(). apply() updates memory at once and writes to disk in the background.
 * Getters take no lock.
 */
package ro.ixvoza.salvamontapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("0salvamontprefs",
				Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getPrefs(context).getLong(key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPrefs(context).getInt(key, defaultValue);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPrefs(context).getString(key, defaultValue);
	}

	public static synchronized void setLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).apply();
	}

	public static synchronized void setInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static synchronized void setString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).apply();
	}
}
