/*
 * Looks up, lists and adds the characteristics of one GATT service by UUID, and reports the
 * service's own UUID.
 */
package com.miletor.shared.equipment.hw.ble;

import java.util.List;
import java.util.UUID;

/**
 * An interface representing a Gatt Service
 */
public interface BluetoothGattService {
    BluetoothGattCharacteristic getCharacteristic(UUID uuid);
    List<BluetoothGattCharacteristic> getCharacteristics();
    BluetoothGattCharacteristic addCharacteristic(UUID uuid);
    UUID getUUID();
}
