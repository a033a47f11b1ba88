/*
 * Declares client-side GATT work on a connected remote device: discovering services,
 * characteristics and descriptors, reading and writing them, turning on notifications, reading
 * signal strength and closing the link.
 */
package com.miletor.shared.equipment.hw.ble;

import java.util.List;
import java.util.UUID;

/**
 * An interface representing Gatt operations
 */
public interface BluetoothGatt {
    /**
     * Plain int status codes, with GATT_SUCCESS as 0; they are the kind of status that
     * BluetoothGattServer.sendResponse takes.
     */
    int GATT_SUCCESS = 0;
    int GATT_FAILURE = 257;
    int GATT_NO_PERMISSION=2;
    void discoverServices();
    void close();
    void discoverCharacteristics(BluetoothGattService service, UUID uuid);
    void discoverCharacteristics(BluetoothGattService service, List<UUID> uuids);
    void discoverDescriptors(BluetoothGattCharacteristic characteristic, UUID uuid);
    boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean b);
    boolean writeCharacteristic(BluetoothGattCharacteristic characteristic);
    void readRemoteRssi();
    boolean writeDescriptor(BluetoothGattDescriptor descriptor);
    void readDescriptor(BluetoothGattDescriptor descriptor);
    BluetoothDevice getDevice();
    void readCharacteristic(BluetoothGattCharacteristic characteristic);
    BluetoothGattService getService(UUID uuid);
}
