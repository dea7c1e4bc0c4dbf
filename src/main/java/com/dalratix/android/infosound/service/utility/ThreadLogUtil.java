package com.dalratix.android.infosound.service.utility;

public final class ThreadLogUtil {

	/**
	 * Appends the calling thread's name, so "start" becomes "start : main". A null value prints as
	 * "null".
	 */
	public static String formatWithThreadName(final String value) {
		return new StringBuilder(String.valueOf(value)).append(" : ").append(
				Thread.currentThread().getName()).toString();
	}

	/**
	 * Logs the message with the calling thread's name, only in a debuggable build.
	 */
	public static void d(final String tag, final String message) {
		if (AppInfoUtil.isDebuggable()) {
			android.util.Log.d(tag, formatWithThreadName(message));
		}
	}

}
