package com.miletor.shared.javascript.rhino;

import com.miletor.shared.util.Log;

/**
 * Bound into the script as "console"; each call writes its arguments, joined by spaces, to the log.
 */
public class Console {

	private static final String TAG = Console.class.getSimpleName();

	public void log(Object... args) {
		Log.d(TAG, join(args));
	}

	public void debug(Object... args) {
		Log.d(TAG, join(args));
	}

	public void info(Object... args) {
		Log.d(TAG, join(args));
	}

	public void warn(Object... args) {
		Log.w(TAG, join(args));
	}

	public void error(Object... args) {
		Log.e(TAG, join(args));
	}

	private static String join(Object... args) {
		StringBuilder sb = new StringBuilder();
		for (Object arg : args) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(arg);
		}
		return sb.toString();
	}
}
