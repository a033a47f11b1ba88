package com.miletor.shared.equipment.hw.ble;

import java.util.UUID;

/**
 * An interface representing a Gatt Descriptor
 */
public interface BluetoothGattDescriptor {
    /**
     * One-byte value for setValue. The array is shared by every user, so callers must not modify
     * it.
     */
    public static final byte[] ENABLE_NOTIFICATION_VALUE = new byte[] {0x01};
    boolean setValue(byte[] bytes);
    UUID getUuid();
}
