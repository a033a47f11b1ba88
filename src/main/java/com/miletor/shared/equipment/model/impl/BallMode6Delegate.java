/*
 * Decodes 16-byte acceleration notifications into five total-acceleration samples and forwards
 * them to the recognizer with a running timestamp and a missed-packet count. A one-byte packet
 * counter in the last byte is tracked across calls in expectedPacketCount, and timestamp grows by
 * one per packet plus any gap. Both reset when the connection state changes to 0, so counting
 * restarts after each disconnect. The handler is synchronized, so concurrent notifications cannot
 * interleave their counter updates.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.util.Log;

public class BallMode6Delegate extends ThreeDoFModeDelegate {

    private static final String TAG = BallMode6Delegate.class.getSimpleName();
    private static final int SAMPLE_SET = 5;
    private static final double SCALE = 0.006;
    protected int expectedPacketCount = -1;
    protected int timestamp = 0;

    public BallMode6Delegate(ConnectionOrientedBLEBall ball) {
        super(ball, 6);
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

            // Outside state 2 the packet is dropped before the counter or timestamp move.
            if (getState() != 2) {
                return;
            }

            byte[] data = characteristic.getValueAsByteArray();

            // The layout is five samples of three bytes (15 bytes), followed by the packet counter
            // at index 15.
            if (data.length != 16) {
                Log.e(TAG, "Incoming data is wrong size: " + data.length);
                return;
            }

            int thisPacketNo = data[15] & 0xFF;
            float[] samples = new float[SAMPLE_SET];

            for (int i = 0; i < SAMPLE_SET; i++) {
                // Each sample is a big-endian unsigned 24-bit value. Bytes 0x00, 0x01, 0x00 give
                // 256, whose square root 16 scales by 0.006 to 0.096.
                long value = ((data[i * 3] & 0xFF) << 8 |
                        (data[i * 3 + 1] & 0xFF)) << 8 |
                        (data[i * 3 + 2] & 0xFF);

                samples[i] = (float) (Math.sqrt(value) * SCALE);
            }

            // The first packet after a reset seeds the expectation, so it never counts as a
            // mismatch.
            if (expectedPacketCount == -1) expectedPacketCount = thisPacketNo;

            if (thisPacketNo != expectedPacketCount) {
                Log.e(TAG, "Packet counter mismatch. Was: " + thisPacketNo + " expected: " + expectedPacketCount);
            }

            // Masking with 0xFF keeps the gap non-negative across wrap-around. If 254 was expected
            // and 1 arrives, (1 − 254) & 0xFF = 3, covering 254, 255 and 0.
            int packetCountDiff = (thisPacketNo - expectedPacketCount) & 0xFF;
            // After counter 255 the next expected value wraps to 0.
            expectedPacketCount = thisPacketNo == 0xFF ? 0 : thisPacketNo + 1;

            // Packet counter is a 1 byte field; advance the timestamp by one plus the packets missed
            timestamp = timestamp + packetCountDiff + 1;

            ball.didReceiveData();
            // Here the timestamp counts packets, not milliseconds.
            recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), Classifier.SensorDataType.TOTAL_ACCELERATION, samples, timestamp, packetCountDiff);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        if (newState == 0) {
            expectedPacketCount = -1;
            timestamp = 0;
        }
    }

    @Override
    public int getTimeoutLimit() {
        // This is 4000. didConnect in ConnectionOrientedBLEBall uses it both as the check period
        // and as the millisecond silence limit before disconnecting.
        return 250 * 16;
    }


}
