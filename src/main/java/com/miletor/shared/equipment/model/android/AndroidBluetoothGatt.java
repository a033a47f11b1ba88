/*
 * Adapts the platform BluetoothGatt to the shared BluetoothGatt interface. Calls that take shared
 * wrappers cast them to the Android wrapper types and unwrap them, and lookups return fresh
 * wrappers, or null when the platform finds nothing. Descriptor reads and characteristic or
 * descriptor discovery do no Bluetooth I/O. They call the current delegate of the stored ball mode
 * synchronously, on the caller's thread, with GATT_SUCCESS, because Android's discoverServices
 * already fills in characteristics and descriptors.
 */
package com.miletor.shared.equipment.model.android;

import com.miletor.shared.equipment.hw.ble.BluetoothDevice;
import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.equipment.hw.ble.BluetoothGattDescriptor;
import com.miletor.shared.equipment.hw.ble.BluetoothGattService;
import com.miletor.shared.equipment.model.BallMode;
import com.miletor.shared.equipment.model.impl.AbstractBallModeDelegate;
import com.miletor.shared.util.Log;

import java.util.List;
import java.util.UUID;

public class AndroidBluetoothGatt implements BluetoothGatt{
	private static final String TAG = AndroidBluetoothGatt.class
			.getSimpleName();
	private android.bluetooth.BluetoothGatt gatt;
	/**
	 * Source of the delegate for the synchronous callbacks; it is looked up at each call, so a
	 * delegate set later is still reached.
	 */
	private BallMode ballMode;

	public AndroidBluetoothGatt(android.bluetooth.BluetoothGatt gatt, BallMode ballMode) {
		this.gatt = gatt;
		this.ballMode = ballMode;
	}
	


	/**
	 * Any argument that is not an AndroidBluetoothGattCharacteristic throws ClassCastException;
	 * the value arrives later through onCharacteristicRead.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		AndroidBluetoothGattCharacteristic characteristicWrapper = (AndroidBluetoothGattCharacteristic) characteristic;
		gatt.readCharacteristic(characteristicWrapper.getCharacteristic());
	}

	public void readRemoteRssi() {
		gatt.readRemoteRssi();
	}

	public void close() {
		gatt.close();
	}

	public void discoverServices() {
		gatt.discoverServices();
	}

	public BluetoothGattService getService(UUID uuid) {
		android.bluetooth.BluetoothGattService service = gatt.getService(uuid);
		return service == null ? null : new AndroidBluetoothGattService(
				service);
	}

	/**
	 * Returns the platform's result, false when the write could not be started; completion comes
	 * through onCharacteristicWrite.
	 */
	public boolean writeCharacteristic(BluetoothGattCharacteristic charasteristic) {
		AndroidBluetoothGattCharacteristic characteristicWrapper = (AndroidBluetoothGattCharacteristic) charasteristic;
		return gatt.writeCharacteristic(characteristicWrapper
				.getCharacteristic());
	}

	public BluetoothDevice getDevice() {
		android.bluetooth.BluetoothDevice device = gatt.getDevice();
		return device == null ? null : new AndroidBluetoothDevice(device);
	}

	public boolean setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enable) {
		AndroidBluetoothGattCharacteristic characteristicWrapper = (AndroidBluetoothGattCharacteristic) characteristic;
		return gatt.setCharacteristicNotification(
				characteristicWrapper.getCharacteristic(), enable);
	}

	/**
	 * Null gives false without touching the gatt. The log joins bytes as decimals with no
	 * separator, so a value of {1, 0} logs as "[10]" with length 2.
	 */
	public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
		if (descriptor == null) {
			return false;
		}
		AndroidBluetoothGattDescriptor descriptorWrapper = (AndroidBluetoothGattDescriptor) descriptor;
		android.bluetooth.BluetoothGattDescriptor d = descriptorWrapper
				.getDescriptor();
		byte[] value = d.getValue();

		StringBuffer valueAsString = new StringBuffer(value.length);
		for (byte v : value) {
			valueAsString.append(v);
		}

		Log.d(TAG, "Descriptor uuid: " + d.getUuid() + " value: [" + valueAsString + "] length: " + value.length);

		return gatt.writeDescriptor(d);
	}

	// Android has no separate discovery/read steps here, so the delegate is told of success right away
	public void readDescriptor(BluetoothGattDescriptor descriptor) {
		if (descriptor == null) {
			return;
		}
		AbstractBallModeDelegate delegate = ballMode.getDelegate();
		delegate.onDescriptorRead(this, descriptor, android.bluetooth.BluetoothGatt.GATT_SUCCESS);
	}



	public void disconnect() {
		gatt.disconnect();
	}



	/**
	 * Reports the whole service at once with GATT_SUCCESS; the delegate looks up the
	 * characteristics it needs on that service.
	 */
	public void discoverCharacteristics(BluetoothGattService service,
			UUID characteristicUuid) {
		AbstractBallModeDelegate delegate = ballMode.getDelegate();
		delegate.onCharacteristicsDiscovered(this, service, android.bluetooth.BluetoothGatt.GATT_SUCCESS);
	}



	/**
	 * Behaves as the single-uuid overload: one immediate success callback for the service.
	 */
	public void discoverCharacteristics(BluetoothGattService service,
			List<UUID> characteristicUuids) {
		AbstractBallModeDelegate delegate = ballMode.getDelegate();
		delegate.onCharacteristicsDiscovered(this, service, android.bluetooth.BluetoothGatt.GATT_SUCCESS);
	}



	/**
	 * Immediate success callback for the characteristic; its descriptors are already on it,
	 * reachable through getDescriptor.
	 */
	public void discoverDescriptors(
			BluetoothGattCharacteristic characteristic,
			UUID notificationDescriptorUuid) {
		AbstractBallModeDelegate delegate = ballMode.getDelegate();
		delegate.onDescriptorsDiscovered(this, characteristic, android.bluetooth.BluetoothGatt.GATT_SUCCESS);
	}
	
}
