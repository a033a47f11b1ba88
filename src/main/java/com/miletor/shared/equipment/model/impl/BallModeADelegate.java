/*
 * Passes 10 to ThreeDoFModeDelegate and decodes 18-byte acceleration notifications into three
 * x/y/z triples. The decoded triples are written to the log and the ball is marked as having
 * received data; nothing is passed to the recognizer. setCalibrationValues writes a 12-byte array
 * to the calibration characteristic. onCharacteristicWrite logs the status when that
 * characteristic's write callback arrives.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class BallModeADelegate extends ThreeDoFModeDelegate {

    public static final String TAG = BallModeADelegate.class.getSimpleName();
    private static final float SCALE = 0.006f;
    private static final float MULTIPLIER = 12f;
    public static final String TIMINGS_CHARACTERISTIC_UUID = "0000fa16-0000-1000-8000-00805f9b34fb";
    public static final String CALIBRATION_DATA_CHARACTERISTIC_UUID = "0000fa15-0000-1000-8000-00805f9b34fb";

    public BallModeADelegate(ConnectionOrientedBLEBall ball) {
        super(ball, 10);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (characteristic.getUuid().equals(UUID.fromString(CALIBRATION_DATA_CHARACTERISTIC_UUID))) {
            Log.d(TAG, "Calibration data set status: " + status);
        }
    }

    public void setCalibrationValues(BluetoothGatt gatt, float x, float y, float z) {
        BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(CALIBRATION_DATA_CHARACTERISTIC_UUID));
        byte[] bytes = new byte[12];
        // x is divided by 12, scaled by 127 000, truncated to int, then narrowed to a byte that
        // keeps the low 8 bits. x = 12 gives 127000, which stores as 24.
        bytes[0] = (byte) (int) (x / MULTIPLIER * 127f * 1000f);

        // The device is written only if the value was accepted locally; onCharacteristicWrite
        // later logs the write status.
        if (c.setValue(bytes)) {
            Log.d(TAG, "Trying to set calibration values to tag");
            if (gatt.writeCharacteristic(c)) {
                Log.d(TAG, "Successfully wrote to remote device");
            }
        }
    }

    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        if (characteristic == null) {
            Log.w(TAG, "BLE Notification had no characteristic");
            return;
        }

        if (!ACCELERATION_SERVICE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            Log.w(TAG, "Received data from non-subscribed characteristic: " + characteristic.getUuid());
        } else {
            if (characteristic.getValueAsByteArray() == null) {
                Log.w(TAG, "BLE Notification had no data for characteristic: " + characteristic.getUuid());
                return;
            }

            // Packets arriving outside state 2 are ignored and do not reach didReceiveData.
            if (getState() != 2) {
                return;
            }

            byte[] data = characteristic.getValueAsByteArray();

            // 18 bytes make nine shorts, which form three x/y/z triples.
            if (data.length != 18) {
                Log.e(TAG, "Incoming data is wrong size: " + data.length);
                return;
            }

            short[] shorts = new short[data.length / 2];



            // Each axis is a signed 16-bit big-endian value.
            ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN).asShortBuffer().get(shorts);

            float[] x_force = new float[shorts.length / 3];
            float[] y_force = new float[shorts.length / 3];
            float[] z_force = new float[shorts.length / 3];

            Log.d(TAG, "RAW: " + AbstractBallModeDelegate.bytesToHex(data) + ", len: " + x_force.length);

            for (int i = 0; i < shorts.length; i = i + 3) {
                // The arithmetic shift keeps the sign and drops the low 6 bits: 256 becomes 4 and
                // −64 becomes −1.
                x_force[i / 3] = shorts[i] >> 6;
                y_force[i / 3] = shorts[i+1] >> 6;
                z_force[i / 3] = shorts[i+2] >> 6;
                Log.d(TAG, "X: " + x_force[i / 3] + ", Y: " +  y_force[i / 3]+ ", Z: " +  z_force[i / 3]);
            }

            ball.didReceiveData();
        }
    }
}
