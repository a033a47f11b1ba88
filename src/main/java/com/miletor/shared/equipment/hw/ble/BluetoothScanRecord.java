/*
 * Holds one scan hit: the device, its signal strength, the raw advertisement bytes and the
 * advertised service UUIDs as strings, which hasService matches exactly.
 */
package com.miletor.shared.equipment.hw.ble;

import com.miletor.shared.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * A single result of a BLE scan
 */
public class BluetoothScanRecord {
    private static final String TAG = BluetoothScanRecord.class.getSimpleName();
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;
    public List<String> services;

    public BluetoothScanRecord(BluetoothDevice dev, int r, byte[] record, String[] adv){
        device = dev;
        rssi = r;
        scanRecord = record;
        services = Arrays.asList(adv);
    }

    public BluetoothScanRecord(BluetoothDevice dev, int r, byte[] record, List<String> adv){
        device = dev;
        rssi = r;
        scanRecord = record;
        services = adv;
    }

    public byte[] getManufacturer(){
        // Returns the bytes at index 5 and 6; a record of 5 or 6 bytes gets zero padding, and one
        // shorter than 5 throws.
        return Arrays.copyOfRange(scanRecord, 5, 7);
    }

    public boolean hasService(String name){
        // A null list, which only the List constructor can store, gives false instead of throwing.
        if(services==null){
            Log.d(TAG, "Services are null, looking for service " + name);
            return false;
        }else{
            return services.contains(name);
        }
    }
}
