/*
 * Wraps a platform GATT characteristic behind the shared interface. Every getter and setter passes
 * straight through to the platform object, so a value set here is what a later
 * AndroidBluetoothGatt.writeCharacteristic sends. getCharacteristic exposes the platform object so
 * the gatt wrapper can unwrap it. Descriptor lookups produce fresh wrappers.
 */
package com.miletor.shared.equipment.model.android;

import android.annotation.SuppressLint;

import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.equipment.hw.ble.BluetoothGattDescriptor;

import java.util.UUID;

@SuppressLint("NewApi")
public class AndroidBluetoothGattCharacteristic implements
		BluetoothGattCharacteristic {
	/**
	 * Several wrappers may share one platform characteristic, since each callback wraps anew, so
	 * values set through one are visible through the others.
	 */
	private final android.bluetooth.BluetoothGattCharacteristic characteristic;

	public AndroidBluetoothGattCharacteristic(android.bluetooth.BluetoothGattCharacteristic characteristic) {
		super();
		this.characteristic = characteristic;
	}

	public boolean setValue(int value, int formatType, int offset) {
		return characteristic.setValue(value, formatType, offset);
	}

	/**
	 * Returns the same array as getValueAsByteArray.
	 */
	public byte[] getValue() {
		return characteristic.getValue();
	}

	public byte[] getValueAsByteArray() {
		// The raw value is already a byte[]
		return characteristic.getValue();
	}

	public BluetoothGattDescriptor getDescriptor(UUID uuid) {
		// Returns null when Android finds no descriptor with that uuid.
		android.bluetooth.BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
		if (descriptor == null) {
			return null;
		}
		return new AndroidBluetoothGattDescriptor(descriptor);
	}

	public boolean setValue(byte[] value) {
		return characteristic.setValue(value);
	}

	public UUID getUuid() {
		return characteristic.getUuid();
	}

	public int getProperties() {
		return characteristic.getProperties();
	}

	public android.bluetooth.BluetoothGattCharacteristic getCharacteristic() {
		return characteristic;
	}
}
