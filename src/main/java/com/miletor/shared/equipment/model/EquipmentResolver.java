/*
 * Checks whether a scan record can become equipment and, through createEquipment, builds it using
 * the given BallManager.
 */
package com.miletor.shared.equipment.model;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;

public interface EquipmentResolver{
    public boolean canInstantiate(BluetoothScanRecord scanRecord);
    public void createEquipment(BluetoothScanRecord scanRecord, BallManager ball);
}
