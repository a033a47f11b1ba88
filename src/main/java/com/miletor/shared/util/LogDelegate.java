/*
 * A Log.Delegate that forwards each tag and message to Android's debug log.
 */
package com.miletor.shared.util;

public class LogDelegate implements Log.Delegate {
	@Override
	public int print(String tag, String message) {
		android.util.Log.d(tag, message);
		return 0;
	}
}
