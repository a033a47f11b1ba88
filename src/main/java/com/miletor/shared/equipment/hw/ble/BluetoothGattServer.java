/*
 * Declares how the server answers remote devices: notifying a changed characteristic, or replying
 * to a request by its requestId.
 */
package com.miletor.shared.equipment.hw.ble;

/**
 * An interface representing a Gatt server
 */
public interface BluetoothGattServer {
    boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean b);
    boolean sendResponse(BluetoothDevice device, int requestId, int status, int offset, byte[] value);
}
