/*
 * Accepts scan records whose device name contains "r7" in any letter case. For a match, it hands
 * the manager a ball built by the factory from fixed numbers and a fixed address string.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;
import com.miletor.shared.equipment.model.EquipmentResolver;

public class RugbyProtoResolver implements EquipmentResolver {


	public RugbyProtoResolver() {
	}

	@Override
	public boolean canInstantiate(final BluetoothScanRecord scanRecord) {
		// A null device or a null name yields false rather than an exception.
		return (scanRecord.device != null) && (scanRecord.device.getName() != null) && (scanRecord.device.getName()
				.toLowerCase().contains("r7"));
	}

	@Override
	public void createEquipment(BluetoothScanRecord scanRecord, BallManager manager) {
		manager.foundEquipment(manager.getBallFactory().getBall(scanRecord.device, 103, 5, "E4:23:F0:34:29:5E"));
	}

}
