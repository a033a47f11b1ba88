package com.miletor.shared.equipment.hw.ble;

/**
 * An interface defining a hardware independent BluetoothDevice
 */
public interface BluetoothDevice {
    String getName();
    /**
     * This is the value that BLEScanner.getByAddress takes to look the device up again.
     */
    String getAddress();
}
