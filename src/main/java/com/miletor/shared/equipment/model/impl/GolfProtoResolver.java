/*
 * Accepts any scanned device whose name contains "ball", ignoring case, and registers it through
 * the ball factory with the fixed arguments 3 and 5 and a fixed address string.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;
import com.miletor.shared.equipment.model.EquipmentResolver;

public class GolfProtoResolver implements EquipmentResolver {

    @Override
    public boolean canInstantiate(BluetoothScanRecord record) {
        // A missing device or name yields false rather than throwing.
        return record.device != null && record.device.getName() != null && record.device.getName().toLowerCase().contains("ball");
    }

    @Override
    public void createEquipment(BluetoothScanRecord record, BallManager manager) {
        manager.foundEquipment(manager.getBallFactory().getBall(record.device, 3, 5, "E4:23:F0:34:29:5E"));
    }

}
