/*
 * Wraps a platform GATT service for the shared interface. Characteristic lookups hand back new
 * AndroidBluetoothGattCharacteristic wrappers around the platform objects, or null when the uuid
 * is absent. getCharacteristics copies the platform list into a new list on every call.
 */
package com.miletor.shared.equipment.model.android;

import android.annotation.SuppressLint;

import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.equipment.hw.ble.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class AndroidBluetoothGattService implements BluetoothGattService {
	/**
	 * Package-private and not final, unlike the characteristic wrapper's field.
	 */
	android.bluetooth.BluetoothGattService service;

	public AndroidBluetoothGattService(android.bluetooth.BluetoothGattService service) {
		this.service = service;
	}
	


	public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		android.bluetooth.BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
		// Returns null when the service has no such characteristic, as
		// AndroidBluetoothGattCharacteristic.getDescriptor does.
		return characteristic == null ? null : new AndroidBluetoothGattCharacteristic(characteristic);		
	}

	public UUID getUUID() {
		return null;
	}
	
	public BluetoothGattCharacteristic addCharacteristic(UUID uuid) {
		return null;
	}

	/**
	 * Keeps the platform order and returns an empty list for a service without characteristics.
	 * Adding to or removing from the returned list leaves the service unchanged, and wrappers from
	 * two calls are distinct objects.
	 */
	public List<BluetoothGattCharacteristic> getCharacteristics() {
		List<android.bluetooth.BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
		List<BluetoothGattCharacteristic> wrappedCharacteristics = new ArrayList<BluetoothGattCharacteristic>(characteristics.size());
		
		for(android.bluetooth.BluetoothGattCharacteristic characteristic : characteristics) {
			wrappedCharacteristics.add(new AndroidBluetoothGattCharacteristic(characteristic));
		}
		
		return wrappedCharacteristics;
	}
	
}
