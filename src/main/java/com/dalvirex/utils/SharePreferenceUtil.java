package com.dalvirex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file: session, login fields, device id and flags.
 */
public class SharePreferenceUtil {
	private static final String FILE_NAME = "paotuiseller";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as "".
	 */
	public static String getSharedStringData(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	/**
	 * A missing key reads as false.
	 */
	public static boolean getSharedBooleanData(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
