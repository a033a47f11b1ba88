/*
 * An intent that carries one rssi value, using an action and extra key built from the package
 * name.
 */
package com.miletor.shared.equipment;

import android.content.Intent;

/**
 * Carries the rssi reported by a ball.
 */
public class RemoteRssiIntent extends Intent {
	
	public static final String ACTION = RemoteRssiIntent.class.getPackage().getName() + ".REMOTE_RSSI";
	
	private static final String EXTRA_RSSI = RemoteRssiIntent.class.getPackage().getName() + ".REMOTE_RSSI_VALUE";
	
	public RemoteRssiIntent(int rssi) {
		super(ACTION);
		putExtra(EXTRA_RSSI, rssi);
	}
	
	public int getRemoteRssi() {
		// A missing extra reads as 0.
		return getIntExtra(EXTRA_RSSI, 0);
	}
	
}
