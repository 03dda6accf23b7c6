package com.dalvirex.utils;

import android.util.Log;

/**
 * Debug log, silent in production builds.
 */
public class LLog {
	private static final String TAG = "paotuiseller";

	public static void v(String msg) {
		if (!Utils.isProduction) {
			Log.v(TAG, String.valueOf(msg));
		}
	}
}
