/*
 * Reads a ball's data over a UART-style service by polling two characteristics in turn instead of
 * using notifications. After service discovery it picks the two receive characteristics by UUID
 * from the discovered service and starts by reading the first. Each completed read decides the
 * next one: a successful stored packet switches to the other characteristic, while a failure or
 * empty result counts a miss and reads the same one again. The miss counter and byte and time
 * counters are shared across these callbacks.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.equipment.hw.ble.BluetoothGattService;
import com.miletor.shared.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class UartModeDelegate extends AbstractBallModeDelegate {
    private static final String TAG = UartModeDelegate.class.getSimpleName();

    public static final UUID HC_UART_SERVICE_UUID = UUID.fromString("0000aa90-0000-1000-8000-00805f9b34fb");
    public static final UUID HC_UART_RX1_UUID = UUID.fromString("0000aa91-0000-1000-8000-00805f9b34fb");
    public static final UUID HC_UART_RX2_UUID = UUID.fromString("0000aa92-0000-1000-8000-00805f9b34fb");

    private static final List<UUID> CHARACTERISTICS = Arrays.asList(new
            UUID[]{HC_UART_RX1_UUID, HC_UART_RX2_UUID});
    /**
     * These belong to each instance, so a discovery on one ball does not replace the
     * characteristics another ball reads.
     */
    public BluetoothGattCharacteristic mRX1, mRX2;
    /**
     * Counts consecutive failed or empty reads; reset to 0 whenever a packet is stored or the rate
     * branch runs.
     */
    private int missedPackets = 0;
    private int receivedBytes = 0;
    private long startTime = 0;

    public UartModeDelegate(AbstractBall ball, int mode) {
        super(ball, mode);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == 0) {
            // Look up the UART service and discover its characteristics
            service = gatt.getService(HC_UART_SERVICE_UUID);
            Log.d(TAG, "onServicesDiscovered found service " + service);
            gatt.discoverCharacteristics(service, CHARACTERISTICS);
        }
    }


    @Override
    public void onCharacteristicsDiscovered(BluetoothGatt gatt, BluetoothGattService service, int status) {
        super.onCharacteristicsDiscovered(gatt, service, status);
        if (status == 0) {
            for (BluetoothGattCharacteristic gattCharacteristic : service.getCharacteristics()) {
                if (HC_UART_RX1_UUID.equals(gattCharacteristic.getUuid())) {
                    mRX1 = gattCharacteristic;
                } else if (HC_UART_RX2_UUID.equals(gattCharacteristic.getUuid())) {
                    mRX2 = gattCharacteristic;
                }
            }
            // Reading starts only if both characteristics were found; otherwise no read is ever
            // issued.
            if (mRX1 != null && mRX2 != null) {
                // start reading data
                gatt.readCharacteristic(mRX1);
            } else {
                Log.e(TAG, "mRX1 or mRX2 is null, can not start reading data.");
            }
        }
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // A failed read counts a miss and retries the same characteristic.
        if (status != 0) {
            missedPackets++;
            gatt.readCharacteristic(characteristic);
        } else if (missedPackets > 10) {
            // Bytes per second from the byte count and elapsed milliseconds, e.g. 5000 bytes over
            // 2000 ms gives 2500.
            double delta_time = (float) (System.currentTimeMillis() - startTime);
            double delta = (receivedBytes / delta_time) * 1000.0D;
            String.format("Received:%d (%d bytes/s)\n", receivedBytes, (int) delta);
            missedPackets = 0;
            gatt.readCharacteristic(characteristic);
        } else if (mRX1 == characteristic) {
            // Alternate reads between RX1 and RX2, retrying the same one on failure
            if (status != 0 || this.storePacket(characteristic) <= 0) {
                missedPackets++;
                gatt.readCharacteristic(mRX1);
            } else {
                gatt.readCharacteristic(mRX2);
                missedPackets = 0;
            }
        } else if (mRX2 == characteristic) {
            if (status != 0 || this.storePacket(characteristic) <= 0) {
                missedPackets++;
                gatt.readCharacteristic(mRX2);
            } else {
                gatt.readCharacteristic(mRX1);
                missedPackets = 0;
            }
        }
    }

    private int storePacket(BluetoothGattCharacteristic cCharacteristic) {
        return 0;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }
}
