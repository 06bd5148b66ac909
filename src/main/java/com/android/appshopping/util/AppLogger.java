package com.android.appshopping.util;

import android.util.Log;

/**
 * Thin static wrappers over android.util.Log; tag and message pass through unchanged.
 */
public class AppLogger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
	
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
	
}
