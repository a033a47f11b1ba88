/*
 * Drives the setup sequence for a ball in three-axis acceleration mode and then forwards its
 * acceleration packets to the recognizer. Each GATT callback starts the next step: find the
 * acceleration service, discover its two characteristics, write the mode byte to the output-format
 * characteristic, and enable notifications on the acceleration characteristic. After that it
 * discovers, reads and rewrites that characteristic's notification descriptor, and marks the ball
 * connected once the descriptor write succeeds. A failed write or notification request closes the
 * GATT connection instead of retrying. Incoming notifications are filtered to the subscribed
 * characteristic instance, consecutive duplicates are dropped, and the rest are passed on as total
 * acceleration data.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.equipment.hw.ble.BluetoothGattDescriptor;
import com.miletor.shared.equipment.hw.ble.BluetoothGattService;
import com.miletor.shared.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ThreeDoFModeDelegate extends AbstractBallModeDelegate {
    private static final String TAG = ThreeDoFModeDelegate.class.getSimpleName();

    public static final UUID ACCELERATION_SERVICE_UUID = UUID
            .fromString("0000fa10-0000-1000-8000-00805f9b34fb");
    public static final UUID OUTPUT_FORMAT_CHARACTERISTIC_UUID = UUID
            .fromString("0000fa12-0000-1000-8000-00805f9b34fb");

    public static final UUID ACCELERATION_SERVICE_CHARACTERISTIC_UUID = UUID
            .fromString("0000fa11-0000-1000-8000-00805f9b34fb");

    /**
     * The same list is used for the first discovery and for every retry in
     * onCharacteristicsDiscovered.
     */
    private static final List<UUID> CHARACTERISTICS = Arrays.asList(new UUID[]{
            OUTPUT_FORMAT_CHARACTERISTIC_UUID,
            ACCELERATION_SERVICE_CHARACTERISTIC_UUID});

    /**
     * Set in onCharacteristicWrite and compared with equals in onCharacteristicChanged, so
     * notifications are only accepted once the write step has run.
     */
    private BluetoothGattCharacteristic notifyCharacteristics;

    public ThreeDoFModeDelegate(AbstractBall ball, int mode) {
        super(ball, mode);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == 0) {
            // Look up the acceleration service and discover its characteristics
            service = gatt.getService(ACCELERATION_SERVICE_UUID);
            Log.d(TAG, "onServicesDiscovered found service " + service);
            // The result arrives in onCharacteristicsDiscovered; a nonzero status here stops setup
            // at this point.
            gatt.discoverCharacteristics(service, CHARACTERISTICS);
        }

    }

    @Override
    public void onCharacteristicsDiscovered(BluetoothGatt gatt,
                                            BluetoothGattService service, int status) {
        super.onCharacteristicsDiscovered(gatt, service, status);
        // A nonzero status is treated as failure; discovery is repeated only while the ball
        // reports state 2, otherwise setup silently stops here.
        if (status != 0) {
            // Retry discovery while the ball is still in state 2
            if (this.ball.getState() == 2) {
                gatt.discoverCharacteristics(service, CHARACTERISTICS);
            }
            return;
        }
        // Get the output format characteristic
        BluetoothGattCharacteristic characteristic = service
                .getCharacteristic(OUTPUT_FORMAT_CHARACTERISTIC_UUID);

        Log.d(TAG, "onCharacteristicsDiscovered got characteristic " + characteristic + " in mode " + this.getClass().getSimpleName());

        // Write the mode as a single byte (format 17) at offset 0
        if (!characteristic.setValue(mode, 17, 0)) {
            Log.w(TAG, "Unsuccesfully set characteristic value to " + mode);
            gatt.close();
            return;
        }
        Log.d(TAG, "Succesfully set characteristic value to " + mode);

        // When the write completes with status 0, onCharacteristicWrite continues the sequence.
        if (!gatt.writeCharacteristic(characteristic)) {
            Log.w(TAG, "Failed to write to remote device");
            gatt.close();
            return;
        }
        Log.d(TAG, "Succesfully wrote to remote device");
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
                                 BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        // The descriptor is read first and then written with the enable value; a nonzero read
        // status leaves it unwritten and the connection open.
        if (status == 0) {
            // Enable notifications on the descriptor
            descriptor
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!gatt.writeDescriptor(descriptor)) {
                Log.w(TAG, "Failed to read write " + descriptor);
                gatt.close();
            } else {
                Log.d(TAG, "successfully enabled descriptor for notifications");
            }
        }

    }

    @Override
    public synchronized void onCharacteristicChanged(
            BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // A null characteristic is ignored.
        if (characteristic == null) {
            Log.w(TAG, "BLE Notification had no characteristic");
            return;
        }
        // Packets are accepted only if the UUID matches and the object equals the instance
        // subscribed in onCharacteristicWrite; anything else is logged and dropped.
        if (!ACCELERATION_SERVICE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            Log.w(TAG, "Received data from non-subscribed characteristic: " + characteristic.getUuid());
        } else if (!this.notifyCharacteristics.equals(characteristic)) {
            Log.w(TAG, "Received data from different instance of subscribed characteristic: " + characteristic.getUuid());
        } else {

            if (characteristic.getValueAsByteArray() == null) {
                Log.w(TAG, "BLE Notification had no data for characteristic: "
                        + characteristic.getUuid());
            }

            byte[] bytes = characteristic.getValueAsByteArray();
            String data = bytesToHex(bytes);

            // A packet whose hex text equals the previous accepted one, or whose hex text is
            // empty, is not forwarded; for example two notifications carrying the same bytes in a
            // row forward only the first.
            if (!previousPacket.equals(data) && !data.isEmpty()) {
                long currentPacketInMillis = System.currentTimeMillis();
                // A zero previous time marks the first accepted packet, so the logged gap is about
                // 0; after that it is the real gap, e.g. 1040 - 1000 = 40 ms.
                if (previousPacketInMillis == 0) {
                    previousPacketInMillis = System.currentTimeMillis();
                } else {
                    Log.d(TAG, "Time difference between pkts: " + (currentPacketInMillis - previousPacketInMillis));
                }
                // Mark ball as sending data
                this.ball.didReceiveData();
                Log.d(TAG, "RAW: " + data + ", time: " + (currentPacketInMillis - previousPacketInMillis) + ", thread: " + Thread.currentThread().getId());
                // The raw bytes, not the hex string, go to the recognizer, tagged with the ball's
                // raw id.
                this.recognizer.didReceiveSensorData(this.ball.getRawId(), Classifier.SensorDataType.TOTAL_ACCELERATION, bytes);
                // Both values are updated only for forwarded packets, so the next duplicate check
                // and time gap compare against the last accepted packet.
                previousPacket = data;
                previousPacketInMillis = currentPacketInMillis;
            } else {
                Log.d(TAG, "Previous packet is the same");
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == 0) {
            // Set the characteristic notification
            this.notifyCharacteristics = this.service
                    .getCharacteristic(ACCELERATION_SERVICE_CHARACTERISTIC_UUID);
            if (!gatt.setCharacteristicNotification(
                    this.notifyCharacteristics, true)) {
                Log.w(TAG, "Failed to enable notifications for characteristics: " + ACCELERATION_SERVICE_CHARACTERISTIC_UUID);
                gatt.close();
            } else {
                Log.d(TAG, "Succesfully enabled notifications to remote device");
                // Descriptor discovery answers in onDescriptorsDiscovered.
                gatt.discoverDescriptors(this.notifyCharacteristics, NOTIFICATION_DESCRIPTOR_UUID);
            }
        }
    }

    @Override
    public void onDescriptorsDiscovered(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic, int status) {
        super.onDescriptorsDiscovered(gatt, characteristic, status);
        if (status == 0) {
            Log.d(TAG,
                    "Descriptors discovered, reading notification descriptor...");
            BluetoothGattDescriptor descriptor = characteristic
                    .getDescriptor(NOTIFICATION_DESCRIPTOR_UUID);
            // The read result arrives in onDescriptorRead, which writes the enable value.
            gatt.readDescriptor(descriptor);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (status == 0) {
            // Last step of setup: the ball is reported connected only after the notification
            // descriptor write succeeds.
            this.getBall().didConnect();
        }
    }

}
