/*
 * Wraps an Android Bluetooth device and forwards each name and address read straight to it, so
 * shared code works only with the shared interface.
 */
package com.miletor.shared.equipment.model.android;

import com.miletor.shared.equipment.hw.ble.BluetoothDevice;

/**
 * Adapts android.bluetooth.BluetoothDevice to the shared interface.
 */
public class AndroidBluetoothDevice implements BluetoothDevice {
	private final android.bluetooth.BluetoothDevice device;

	public AndroidBluetoothDevice(android.bluetooth.BluetoothDevice device) {
		this.device = device;
	}

	public String getName() {
		return device.getName();
	}

	public String getAddress() {
		return device.getAddress();
	}
}
