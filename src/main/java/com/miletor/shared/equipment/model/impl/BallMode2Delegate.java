/*
 * Decodes each notification into one total-acceleration magnitude, hands it to the recognizer, and
 * also publishes the three raw bytes as an acceleration event. onCharacteristicChanged does the
 * decoding and then calls fireEvent. fireEvent packs the ball id, data type, comma-joined values
 * and receive time into an extras map and sends them through the inherited event service.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.services.Event;
import com.miletor.shared.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BallMode2Delegate extends ThreeDoFModeDelegate {

    private static final String TAG = BallMode2Delegate.class.getSimpleName();
    private int frequency = 20;

    public BallMode2Delegate(AbstractBall ball) {
        super(ball, 2);
    }
    public void setFrequency(int i) {
       frequency = i;
        //TODO: Set frequency.
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        ball.didReceiveData();
        byte[] data = characteristic.getValueAsByteArray();
        // The payload must hold at least three bytes, or indexing throws. They form an unsigned
        // 24-bit little-endian number with data[2] as the high byte: bytes {0x00, 0x00, 0x01} give
        // 65536.
        int data_1 = data[2] & 0xFF;
        int data_2 = data[1] & 0xFF;
        int data_3 = data[0] & 0xFF;
        int value = (data_1 << 16) + (data_2 << 8) + data_3;
        final double N = 0.012;
        // Worked through: value 65536 has square root 256, and 256 × 0.012 gives a magnitude of
        // 3.072.
        float gforce = (float) (Math.sqrt(value) * N);
        Log.d(TAG, "RAW: " + AbstractBallModeDelegate.bytesToHex(data) + " 1: " + data_1 + ", 2: " + data_2 + ", 3: " + data_3 + ", value: " + value + ", gforce: " + gforce);
        // This mode passes no packet timing, so both the timestamp and the missed-packet count are
        // sent as 0.
        recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), Classifier.SensorDataType.TOTAL_ACCELERATION, new float[]{ gforce }, 0, 0);
        Log.d(TAG, "RAW: " + AbstractBallModeDelegate.bytesToHex(data) + " 1: " + data_1 + ", 2: " + data_2 + ", 3: " + data_3 + ", len: " + value);
        // The event carries the three unscaled byte values, not the magnitude, and is stamped with
        // wall-clock milliseconds.
        fireEvent(ball.getRawId(), Classifier.SensorDataType.ACCELERATION, new float[]{data_1, data_2, data_3}, System.currentTimeMillis());
    }

    /**
     * The action name is built from type.toString(). The values are joined without a trailing
     * comma, so {1, 2, 3} becomes "1.0,2.0,3.0". The same time is stored under two keys.
     */
    private void fireEvent(String id, Classifier.DataType type, float[] value, long systemTime) {
        Map<String, Object> extras = new HashMap<String, Object>();

        extras.put("com.miletor.shared.equipment.extra.EQUIPMENT", id);
        extras.put("com.miletor.shared.equipment.extra.TYPE", type);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < value.length; i++) {
            sb.append(value[i]);
            if (i != value.length - 1) sb.append(",");
        }

        extras.put("com.miletor.shared.equipment.extra.VALUE", sb.toString());
        extras.put("com.miletor.shared.equipment.action.PACKET_RECEIVE_TIME", systemTime);
        extras.put("com.miletor.shared.equipment.extra.TIME", systemTime);

        Event event = eventService.createEvent("com.miletor.shared.equipment.category.SESSION",
                "com.miletor.shared.equipment.action." + type.toString(),
                extras);
        eventService.fireEvent(event);
    }

}
