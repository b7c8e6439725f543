/*
 * Thin wrappers over android.util.Log at verbose and error level, using the tag DLog unless one is
 * given.
 */
package com.belravel.common.android.util;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class DLog {

	private static final String TAG = "DLog";

	public static void v(String message) {
		Log.v(TAG, message);
	}

	/**
	 * In this form the first argument is the tag, while in the other two-argument form it is the
	 * message.
	 */
	public static void v(String tag, String message) {
		Log.v(tag, message);
	}

	/**
	 * Logs only when shouldLog is true.
	 */
	public static void v(String message, boolean shouldLog) {
		if (shouldLog) {
			Log.v(TAG, message);
		}
	}

	public static void e(String message, Throwable t) {
		Log.e(TAG, message, t);
	}
}
