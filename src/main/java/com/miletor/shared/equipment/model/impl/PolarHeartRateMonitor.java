/*
 * Reads a heart rate from each BLE advertisement and publishes it as a session event, with no
 * connection involved. process takes the last byte of the scan record as the rate and fires a
 * HEART_RATE event stamped with this equipment's id and the current time.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;
import com.miletor.shared.equipment.model.BroadcastBLE;
import com.miletor.shared.equipment.model.HeartRateMonitor;
import com.miletor.shared.services.Event;
import com.miletor.shared.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PolarHeartRateMonitor extends AbstractEquipment implements HeartRateMonitor, BroadcastBLE {
    private static final String TAG = PolarHeartRateMonitor.class.getSimpleName();

    public static final byte[] POLAR_MANUFACTURER_ID = new byte[]{(byte)0x6b, (byte)0x00};


    private static final String HEART_RATE_MONITOR_CLASS_NAME = HeartRateMonitor.class.getSimpleName();


    public PolarHeartRateMonitor(String address) {
        // The device address is passed for both constructor arguments.
        super(address, address);
    }

    @Override
    public String getType() {
        return HEART_RATE_MONITOR_CLASS_NAME;
    }

    @Override
    public boolean disconnect() {
        // Does no work and always reports success.
        return true;
    }

    @Override
    public void process(BluetoothScanRecord status) {
        // Guards the last-byte read below, which would index -1 on an empty record.
        if (status.scanRecord == null || status.scanRecord.length == 0) {
            Log.d(TAG, "Empty scan record, ignoring");
            return;
        }
        // heart rate is the last byte of the scan record
        int heartrate = status.scanRecord[status.scanRecord.length -1] & 0xFF;

        Log.d(TAG, "Heart rate: " + heartrate);

        Map<String, Object> details = new HashMap<>();
        details.put("com.miletor.shared.equipment.extra.EQUIPMENT", getId());
        details.put("com.miletor.shared.equipment.extra.TYPE", HeartRateMonitor.class.getSimpleName());
        details.put("com.miletor.shared.equipment.extra.VALUE", heartrate);
        details.put("com.miletor.shared.equipment.extra.TIME", System.currentTimeMillis());
        Event e = eventService.createEvent("com.miletor.shared.equipment.category.SESSION", "com.miletor.shared.equipment.action.HEART_RATE", details);
        eventService.fireEvent(e);
    }
}
