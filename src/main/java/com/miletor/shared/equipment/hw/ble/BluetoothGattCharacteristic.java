package com.miletor.shared.equipment.hw.ble;

import java.util.UUID;

/**
 * An interface representing a Gatt Characteristic
 */
public interface BluetoothGattCharacteristic {
    UUID getUuid();
    byte[] getValueAsByteArray();
    boolean setValue(byte[] value);
    /**
     * formatType is one of the Bluetooth format types, e.g. 17 for an unsigned 8-bit int.
     */
    boolean setValue(int value, int formatType, int offset);
    BluetoothGattDescriptor getDescriptor(UUID uuid);
    int getProperties();
}
