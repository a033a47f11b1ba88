/*
 * Drives one ball's nine-axis sensor service through a chain of BLE callbacks, then turns its data
 * notifications into classifier input and session events. Each completed step starts the next one:
 * service lookup, characteristic discovery, notification descriptor discovery and write, a read of
 * the config characteristic, a config write, a period write, and finally didConnect on the ball.
 * The handle fields are set during characteristic discovery, and the later callbacks read them, so
 * they depend on discovery having assigned them. Once notifications flow, each data packet is
 * split into accelerometer, gyroscope and magnetometer triples. Each triple goes both to the
 * recognizer and out as an event.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.equipment.hw.ble.BluetoothGattDescriptor;
import com.miletor.shared.services.Event;
import com.miletor.shared.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NineDoFModeDelegate extends AbstractBallModeDelegate {
    private static final String TAG = NineDoFModeDelegate.class.getSimpleName();
    /**
     * Byte codes for the config and period characteristics; of these, only GYRO_CONFIG_2000DEG,
     * ACCEL_CONFIG_16G and ODR_CONFIG_50HZ are written by this class.
     */
    public static final byte SPORTIQ_9AXIS_GYRO_CONFIG_2000DEG = 0;
    public static final byte SPORTIQ_9AXIS_GYRO_CONFIG_1000DEG = 1;
    public static final byte SPORTIQ_9AXIS_GYRO_CONFIG_500DEG = 2;
    public static final byte SPORTIQ_9AXIS_GYRO_CONFIG_250DEG = 3;
    public static final byte SPORTIQ_9AXIS_GYRO_CONFIG_125DEG = 4;
    public static final byte SPORTIQ_9AXIS_ACCEL_CONFIG_2G = 3;
    public static final byte SPORTIQ_9AXIS_ACCEL_CONFIG_4G = 5;
    public static final byte SPORTIQ_9AXIS_ACCEL_CONFIG_8G = 8;
    public static final byte SPORTIQ_9AXIS_ACCEL_CONFIG_16G = 12;
    public static final byte SPORTIQ_9AXIS_ODR_CONFIG_25HZ = 6;
    public static final byte SPORTIQ_9AXIS_ODR_CONFIG_50HZ = 7;
    public static final byte SPORTIQ_9AXIS_ODR_CONFIG_100HZ = 8;
    public static final byte SPORTIQ_9AXIS_ODR_CONFIG_200HZ = 9;
    public static final byte SPORTIQ_9AXIS_ODR_CONFIG_400HZ = 10;
    public static final byte SPORTIQ_9AXIS_ODR_CONFIG_800HZ = 11;
    public static final byte SPORTIQ_9AXIS_ODR_CONFIG_1600HZ = 12;
    /**
     * Service and characteristic UUIDs looked up on the ball; the four characteristic UUIDs are
     * listed again in CHARACTERISTICS and matched one by one in onCharacteristicsDiscovered.
     */
    public static final UUID SPORTIQ_9AXIS_SERVICE = UUID.fromString("0000aa80-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_DATA = UUID.fromString("0000aa81-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_CONFIG = UUID.fromString("0000aa82-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_PERIOD = UUID.fromString("0000aa83-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_STATUS = UUID.fromString("0000aa84-0000-1000-8000-00805f9b34fb");
    /**
     * These handles belong to each instance, so a discovery on one ball replaces only the
     * handles that ball uses.
     */
    public BluetoothGattCharacteristic dataHandle = null, configHandle = null, periodHandle = null, statusHandle = null;
    /**
     * Names the four characteristics requested through discoverCharacteristics in
     * onServicesDiscovered.
     */
    private static final List<UUID> CHARACTERISTICS = Arrays.asList(SPORTIQ_9AXIS_DATA, SPORTIQ_9AXIS_CONFIG, SPORTIQ_9AXIS_PERIOD, SPORTIQ_9AXIS_STATUS);
    /**
     * Mode number handed to the superclass constructor; NineDoFModeDelegate2 uses 11.
     */
    static final int mode = 9;
    /**
     * Positions of each axis within the shorts decoded from one data packet, so a packet needs at
     * least nine shorts (18 bytes) to fill all three triples.
     */
    private static final int ACCELEROMETER_X = 0;
    private static final int ACCELEROMETER_Y = 1;
    private static final int ACCELEROMETER_Z = 2;
    private static final int GYROSCOPE_X = 3;
    private static final int GYROSCOPE_Y = 4;
    private static final int GYROSCOPE_Z = 5;
    private static final int MAGNETOMETER_X = 6;
    private static final int MAGNETOMETER_Y = 7;
    private static final int MAGNETOMETER_Z = 8;

    public NineDoFModeDelegate(AbstractBall ball) {
        super(ball, mode);
    }

    /**
     * Looks up the nine-axis service and asks for its four characteristics; the answer arrives in
     * onCharacteristicsDiscovered. The superclass handler runs first even on failure, and any
     * nonzero status ends the chain here.
     */
    @Override
    public void onServicesDiscovered(com.miletor.shared.equipment.hw.ble.BluetoothGatt gatt, final int status) {
        super.onServicesDiscovered(gatt, status);
        if(status != 0){
            Log.e(TAG, "onServicesDiscovered: disconnected");
            return;
        }
        service = gatt.getService(SPORTIQ_9AXIS_SERVICE);
        Log.d(TAG, "onServicesDiscovered found service " + service);
        gatt.discoverCharacteristics(service, CHARACTERISTICS);
    }

    /**
     * Stores each known characteristic in its handle field, matched by UUID, and skips the rest.
     * Only the data characteristic starts the next step: when its notify bit is set, discovery of
     * the notification descriptor follows and leads to onDescriptorsDiscovered. If that bit is
     * clear, none of the later steps in this class run.
     */
    @Override
    public void onCharacteristicsDiscovered(com.miletor.shared.equipment.hw.ble.BluetoothGatt gatt, final com.miletor.shared.equipment.hw.ble.BluetoothGattService service, final int status) {
        super.onCharacteristicsDiscovered(gatt, service, status);
        if(status != 0){
            Log.e(TAG, "onCharacteristicsDiscovered: disconnected");
            return;
        }

        Log.d(TAG, "iterating thru service characteristics");
        for (com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic gattCharacteristic: service.getCharacteristics()) {
            int charaProp = gattCharacteristic.getProperties();
            if (gattCharacteristic.getUuid().equals(SPORTIQ_9AXIS_DATA)) {
                dataHandle = gattCharacteristic;
                // 0x10: notify property
                if ((charaProp & 0x10) > 0) {
                    gatt.discoverDescriptors(dataHandle, NOTIFICATION_DESCRIPTOR_UUID);
                }
            }
            else if (gattCharacteristic.getUuid().equals(SPORTIQ_9AXIS_CONFIG)) {
                Log.d(TAG, "Found characteristic " + SPORTIQ_9AXIS_CONFIG);
                configHandle = gattCharacteristic;
            }
            else if (gattCharacteristic.getUuid().equals(SPORTIQ_9AXIS_PERIOD)) {
                Log.d(TAG, "Found characteristic " + SPORTIQ_9AXIS_PERIOD);
                periodHandle = gattCharacteristic;
            }
            else if (gattCharacteristic.getUuid().equals(SPORTIQ_9AXIS_STATUS)) {
                Log.d(TAG, "Found characteristic " + SPORTIQ_9AXIS_STATUS);
                statusHandle = gattCharacteristic;
            }
        }
    }

    /**
     * Turns on notifications for the data handle locally and writes ENABLE_NOTIFICATION_VALUE into
     * its notification descriptor. Completion of that write calls onDescriptorWrite, which moves
     * setup on to the config read. dataHandle must already have been set by
     * onCharacteristicsDiscovered.
     */
    @Override
    public void onDescriptorsDiscovered(com.miletor.shared.equipment.hw.ble.BluetoothGatt gatt, com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic characteristic, final int status) {
        super.onDescriptorsDiscovered(gatt, characteristic, status);
        if(status != 0){
            Log.e(TAG, "onDescriptorsDiscovered: disconnected");
            return;
        }
        gatt.setCharacteristicNotification(dataHandle, true);
        BluetoothGattDescriptor desc = dataHandle.getDescriptor(NOTIFICATION_DESCRIPTOR_UUID);
        if (desc != null) {
            desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        gatt.writeDescriptor(desc);
    }

    /**
     * When the config read succeeds, the value read is not examined; it is replaced by a fixed
     * two-byte setting and written back. Reads of other characteristics lead to nothing further
     * here.
     */
    @Override
    public void onCharacteristicRead(com.miletor.shared.equipment.hw.ble.BluetoothGatt gatt, com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic characteristic, final int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        if(status != 0){
            Log.e(TAG, "onCharacteristicRead: disconnected");
            return;
        }
        else if (characteristic.getUuid().equals(SPORTIQ_9AXIS_CONFIG)) {
            byte[] value = new byte[2];
            // 0 | 12 evaluates to 12, so the first byte written is 12 and the second is 0.
            value[0] = SPORTIQ_9AXIS_GYRO_CONFIG_2000DEG | SPORTIQ_9AXIS_ACCEL_CONFIG_16G;
            value[1] = 0;
            characteristic.setValue(value);
            gatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * Continues the chain after writes: a finished config write triggers the period write, and a
     * finished period write reports the ball as connected. Because the period write itself ends in
     * this method, didConnect runs only after both writes have succeeded.
     */
    @Override
    public void onCharacteristicWrite(com.miletor.shared.equipment.hw.ble.BluetoothGatt gatt, com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic characteristic, final int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if(status != 0){
            Log.e(TAG, "onCharacteristicWrite: disconnected");
            return;
        } else {
            if (characteristic.getUuid().equals(SPORTIQ_9AXIS_CONFIG)) {
                Log.d(TAG, "writing on " + periodHandle);
                byte[] value = new byte[1];
                // The period characteristic gets the single byte ODR_CONFIG_50HZ, which is 7;
                // periodHandle must already have been set during characteristic discovery.
                value[0] = SPORTIQ_9AXIS_ODR_CONFIG_50HZ;
                periodHandle.setValue(value);
                gatt.writeCharacteristic(periodHandle);
            }
            if (characteristic.getUuid().equals(SPORTIQ_9AXIS_PERIOD)) {
                getBall().didConnect();
            }
        }
    }

    /**
     * Runs after the notification descriptor write; on success it starts the config read, whose
     * result arrives in onCharacteristicRead.
     */
    @Override
    public void onDescriptorWrite(com.miletor.shared.equipment.hw.ble.BluetoothGatt gatt, com.miletor.shared.equipment.hw.ble.BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if(status != 0){
            Log.e(TAG, "onDescriptorWrite: disconnected");
            return;
        } else {
            Log.d(TAG, "onDescriptorWrite: " + descriptor.getUuid().toString() + " : " + status);

            gatt.readCharacteristic(configHandle);
        }
    }

    /**
     * Handles notifications; only those from the data characteristic are decoded, while a null
     * characteristic or any other UUID is logged and dropped.
     */
    @Override
    public void onCharacteristicChanged(com.miletor.shared.equipment.hw.ble.BluetoothGatt gatt, com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            Log.d(TAG, "Characteristic is null, ignoring");
        } else if (!characteristic.getUuid().equals(SPORTIQ_9AXIS_DATA)) {
            Log.d(TAG, "Notification from characteristic " + characteristic.getUuid().toString() + " ignoring");
        } else {
            // Tells the ball that data arrived before decoding, so this call happens even when the
            // packet turns out too short.
            ball.didReceiveData();
            byte[] bytes = characteristic.getValueAsByteArray();
            // Two bytes make one short, and an odd trailing byte is dropped: a 19-byte packet
            // gives nine shorts. With fewer than nine shorts, the indexing below throws on
            // reaching a missing position, after any earlier calls have already run.
            short[] data = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(null).asShortBuffer().get(data);

            // One timestamp is shared by all three triples from this packet, in the recognizer
            // calls and in the events.
            long time = System.currentTimeMillis();
            recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), Classifier.SensorDataType.ACCELERATION, new float[]{(float)data[ACCELEROMETER_X], (float)data[ACCELEROMETER_Y], (float)data[ACCELEROMETER_Z]}, time, 0);
            recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), Classifier.SensorDataType.ANGULAR, new float[]{(float)data[GYROSCOPE_X], (float)data[GYROSCOPE_Y], (float)data[GYROSCOPE_Z]}, time, 0);
            recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), Classifier.SensorDataType.MAGNETOMETER, new float[]{(float)data[MAGNETOMETER_X], (float)data[MAGNETOMETER_Y], (float)data[MAGNETOMETER_Z]}, time, 0);
            fireEvent(ball.getRawId(), Classifier.SensorDataType.ACCELERATION, new float[]{(float)data[ACCELEROMETER_X], (float)data[ACCELEROMETER_Y], (float)data[ACCELEROMETER_Z]}, time);
            fireEvent(ball.getRawId(), Classifier.SensorDataType.ANGULAR, new float[]{(float)data[GYROSCOPE_X], (float)data[GYROSCOPE_Y], (float)data[GYROSCOPE_Z]}, time);
            fireEvent(ball.getRawId(), Classifier.SensorDataType.MAGNETOMETER, new float[]{(float)data[MAGNETOMETER_X], (float)data[MAGNETOMETER_Y], (float)data[MAGNETOMETER_Z]}, time);
        }
    }

    /**
     * Builds a session event for one triple: the ball id, the data type, the three values joined
     * by semicolons, and the receive time stored under two keys. For example, {1.0, 2.0, -3.0}
     * becomes "1.0;2.0;-3.0". The action name is the fixed prefix plus type.toString(), so each
     * data type gets its own action. Only data[0] to data[2] are read.
     */
    private void fireEvent(final String id, final Classifier.DataType type, final float[] data, final long time) {
        final Map<String, Object> details = new HashMap<>();
        details.put("com.miletor.shared.equipment.extra.EQUIPMENT", id);
        details.put("com.miletor.shared.equipment.extra.TYPE", type);
        details.put("com.miletor.shared.equipment.extra.VALUE", data[0] + ";" + data[1] + ";" + data[2]);
        details.put("com.miletor.shared.equipment.action.PACKET_RECEIVE_TIME", time);
        details.put("com.miletor.shared.equipment.extra.TIME", time);
        final Event e = eventService.createEvent("com.miletor.shared.equipment.category.SESSION", "com.miletor.shared.equipment.action." + type.toString(), details);
        eventService.fireEvent(e);
    }
}
