/*
 * Accepts a scan record only when its device address equals SimulationBall.ID exactly, letter case
 * included.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;
import com.miletor.shared.equipment.model.EquipmentResolver;

public class SimulationBallResolver implements EquipmentResolver {


	public SimulationBallResolver() {
	}

	@Override
	public boolean canInstantiate(final BluetoothScanRecord scanRecord) {
		return SimulationBall.ID.equals(scanRecord.device.getAddress());
	}

	@Override
	public void createEquipment(BluetoothScanRecord scanRecord, BallManager manager) {
	}

}
