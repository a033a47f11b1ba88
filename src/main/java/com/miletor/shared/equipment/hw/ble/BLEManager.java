/*
 * Declares the peripheral side of BLE on top of scanning: creating GATT services by UUID, adding
 * and removing them, and starting or stopping advertising. Each added service comes with a
 * Callback. The Callback is told about connection changes, the result of adding the service, and
 * read, write and execute-write requests from remote devices.
 */
package com.miletor.shared.equipment.hw.ble;

import java.util.Map;
import java.util.UUID;

/**
 * An interface defining functions of the BLE
 */
public interface BLEManager extends BLEScanner{
    void addService(BluetoothGattService service, Callback callback);
    void removeService(BluetoothGattService sergice);
    void removeAllServices();
    void stopAdvertising();
    void startAdvertising(Map map);
    BluetoothGattService createService(UUID uuidServiceTest);

    /**
     * Requests arrive with a requestId and offset, the same values
     * BluetoothGattServer.sendResponse takes to answer them.
     */
    public interface Callback{
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute);
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor);
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState);
        public void onServiceAdded(int status, BluetoothGattService service);
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value);
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value);
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic);
    }
}
