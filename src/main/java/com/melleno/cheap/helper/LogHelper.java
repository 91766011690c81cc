/*
 * Routes log lines to Android's Log: debug lines only while AppConstants.IS_DEBUG is set, error
 * lines always.
 */
package com.melleno.cheap.helper;

import android.util.Log;

public class LogHelper {
	public static void d(String tag, String msg) {
		if (AppConstants.IS_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
