/*
 * Wraps a platform GATT descriptor for the shared interface, translating the shared
 * enable-notification value into Android's own constant on setValue. getDescriptor hands the
 * platform object to AndroidBluetoothGatt.writeDescriptor, which logs and writes that value.
 */
package com.miletor.shared.equipment.model.android;

import android.annotation.SuppressLint;

import com.miletor.shared.equipment.hw.ble.BluetoothGattDescriptor;

import java.util.Arrays;
import java.util.UUID;

@SuppressLint("NewApi")
public class AndroidBluetoothGattDescriptor implements BluetoothGattDescriptor {
	private android.bluetooth.BluetoothGattDescriptor descriptor;

	public AndroidBluetoothGattDescriptor (android.bluetooth.BluetoothGattDescriptor descriptor) {
		this.descriptor = descriptor;
	}
	
	/**
	 * Matches by array content, not identity; any other value, including null, is passed to the
	 * platform unchanged.
	 */
	public boolean setValue(byte[] value) {
		// Map the shared notification-enable value onto Android's own constant
		byte[] bs = Arrays.equals(value,
				BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ? android.bluetooth.BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: value;
		return descriptor.setValue(bs);
	}

	public android.bluetooth.BluetoothGattDescriptor getDescriptor() {
		return descriptor;
	}

	public UUID getUuid() {
		return descriptor.getUuid();
	}
}
