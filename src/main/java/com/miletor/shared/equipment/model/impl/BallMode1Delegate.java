/*
 * Mode-1 ball delegate: it decodes each notification packet into three scaled channels and fires
 * the first sample as an ACCELERATION session event. Writes go through the base retry handling
 * first, and calibration writes are then logged. setCalibrationValues writes bytes to the
 * calibration characteristic of the delegate's service, using the inverse of the decode scaling.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.services.Event;
import com.miletor.shared.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BallMode1Delegate extends ThreeDoFModeDelegate {
    public static final String TAG = BallMode1Delegate.class.getSimpleName();
    /**
     * Decoding and setCalibrationValues both use this factor, so encoding inverts decoding.
     */
    private static final float multiplier = 12f;
    public static final String CALIBRATION_DATA_CHARACTERISTIC_UUID = "0000fa15-0000-1000-8000-00805f9b34fb";

    public static final String TIMINGS_CHARACTERISTIC_UUID = "0000fa16-0000-1000-8000-00805f9b34fb";

    public BallMode1Delegate(ConnectionOrientedBLEBall ball) {
        super(ball, 1);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (characteristic.getUuid().equals(UUID.fromString(CALIBRATION_DATA_CHARACTERISTIC_UUID))) {
            Log.d(TAG, "Calibration data set status: " + status);
        }
    }

    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        byte[] data = characteristic.getValueAsByteArray();

        int len= data.length;
        float[] sensor1_data = new float[len];
        float[] sensor2_data = new float[len];
        float[] sensor3_data = new float[len];
        // Bytes are read as signed triples, one per channel; byte 127 decodes to 127/127*12/1000 =
        // 0.012 and byte -64 to about -0.00605. Only len/3 entries of each array are filled.
        for(int i = 0; i< data.length; i+=3) {
            sensor1_data[i/3] = (data[i]/127.0f) * multiplier/1000;
            sensor2_data[i/3] = (data[i+1]/127.0f) * multiplier/1000;
            sensor3_data[i/3] = (data[i+2]/127.0f) * multiplier/1000;
        }

        Log.d(TAG, "RAW: " + bytesToHex(data) + " 1: " + sensor1_data[0] + ", 2: " + sensor2_data[0] + ", 3: " + sensor3_data[0] + ", len: "+ len);

        // Only the first triple of the packet is sent on, stamped with the local receive time.
        this.fireEvent(ball.getRawId(), Classifier.SensorDataType.ACCELERATION, new float[]{sensor1_data[0], sensor2_data[0], sensor3_data[0]}, System.currentTimeMillis());
    }


    /**
     * The value array is joined with commas, so {0.012, 0.0} gives "0.012,0.0". The action name is
     * the type's toString appended to the action prefix, and both time keys get the same
     * timestamp.
     */
    private void fireEvent(String equipmentId, Classifier.DataType type, float[] value, long timestamp) {
        Map<String, Object> r = new HashMap<String, Object>();
        r.put("com.miletor.shared.equipment.extra.EQUIPMENT", equipmentId);
        r.put("com.miletor.shared.equipment.extra.TYPE", type);

        StringBuilder sb = new StringBuilder();
        for(int i = 0; i<value.length;i++) {
            sb.append(value[i]);
            if(i!=value.length-1)
                sb.append(",");
        }
        r.put("com.miletor.shared.equipment.extra.VALUE", sb.toString());
        r.put("com.miletor.shared.equipment.action.PACKET_RECEIVE_TIME", timestamp);
        r.put("com.miletor.shared.equipment.extra.TIME", timestamp);

        Event e = eventService.createEvent("com.miletor.shared.equipment.category.SESSION",
                "com.miletor.shared.equipment.action." + type.toString(), r);
        eventService.fireEvent(e);
    }

    /**
     * service must already be set. The result of the write arrives later through
     * onCharacteristicWrite.
     */
    public void setCalibrationValues(BluetoothGatt gatt, float xCal, float yCal, float zCal) {
        BluetoothGattCharacteristic source = service.getCharacteristic(UUID.fromString(CALIBRATION_DATA_CHARACTERISTIC_UUID));

        byte[] bytes = new byte[12];
        // Inverse of the decode: xCal 0.012 gives 0.012/12*127*1000 = 127. The (byte) cast wraps
        // larger results, so 128 becomes -128, and the other eleven bytes stay zero.
        bytes[0] = (byte) (int) ((xCal/multiplier*127.0f)*1000);
        if (source.setValue(bytes)) {
            Log.d(TAG, "Trying to set calibration values to tag");
            if(gatt.writeCharacteristic(source))
                Log.d(TAG, "Successfully wrote to remote device");
        }
    }
}
