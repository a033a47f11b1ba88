/*
 * Accepts a scan record whose manufacturer data matches
 * PolarHeartRateMonitor.POLAR_MANUFACTURER_ID and which advertises the standard Bluetooth Heart
 * Rate service 180D. It then registers a PolarHeartRateMonitor built from the device address.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;
import com.miletor.shared.equipment.model.EquipmentResolver;

import java.util.Arrays;

public class HeartRateMonitorResolver implements EquipmentResolver {

    @Override
    public boolean canInstantiate(BluetoothScanRecord record) {
        // Arrays.equals compares the byte contents, not the array references.
        return Arrays.equals(record.getManufacturer(), PolarHeartRateMonitor.POLAR_MANUFACTURER_ID) && record.hasService("180D");
    }

    @Override
    public void createEquipment(BluetoothScanRecord record, BallManager ballManager) {
        ballManager.foundEquipment(new PolarHeartRateMonitor(record.device.getAddress()));
    }

}
