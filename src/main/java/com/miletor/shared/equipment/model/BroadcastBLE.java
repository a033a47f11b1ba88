package com.miletor.shared.equipment.model;

import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;

/**
 *
 * Any device implementing this interface will recieve Broadcast BLE Data
 */
public interface BroadcastBLE {
    /**
     * Receives each scan record, including its raw advertisement bytes in scanRecord.
     */
    void process(BluetoothScanRecord scanRecord);
}
