/*
 * Declares BLE scanning: scan reports each result to Callback.addToQueue and adapter state through
 * off, ready or unauthorized, and stop ends the scan.
 */
package com.miletor.shared.equipment.hw.ble;

/**
 * An interface for BLE scanning
 */
public interface BLEScanner {
    void scan(Callback callback);
    void scan(Callback callback, String... serviceUUIDS);
    void stop();
    BluetoothDevice getByAddress(String address);

    public interface Callback {
        public void addToQueue(BluetoothScanRecord scanRecord);
        public void off();
        public void ready();
        public void unauthorized();
    }
}
