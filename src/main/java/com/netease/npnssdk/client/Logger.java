package com.netease.npnssdk.client;

import android.util.Log;

/**
 * Log output of the push SDK. A line is written when debug logging is on, or when the caller
 * passes always = true. Debug logging is switched on for the device with
 * {@code adb shell setprop log.tag.NPNs VERBOSE}. A null message (an exception without one) is
 * written as "null".
 */
public class Logger {
	private static final String TAG = "NPNs";

	public static String tagFor(Class clazz) {
		return TAG + "." + clazz.getSimpleName();
	}

	public static boolean isDebugEnabled() {
		return Log.isLoggable(TAG, Log.VERBOSE);
	}

	public static void verbose(String tag, String msg) {
		verbose(tag, msg, false);
	}

	public static void verbose(String tag, String msg, boolean always) {
		if (always || isDebugEnabled()) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (isDebugEnabled()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void warn(String tag, String msg) {
		warn(tag, msg, false);
	}

	public static void warn(String tag, String msg, boolean always) {
		if (always || isDebugEnabled()) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		error(tag, msg, false);
	}

	public static void error(String tag, String msg, boolean always) {
		if (always || isDebugEnabled()) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
