/*
 * Drives one ball's nine-axis service through a chain of BLE callbacks, then turns its data
 * notifications into classifier input and session events. The steps run in this order: service
 * lookup, characteristic discovery, a game mode read and write, an IMU config read and write,
 * notification descriptor discovery and write, and then didConnect on the ball. The handle fields
 * are set during characteristic discovery and used by the later callbacks. Each data packet
 * carries accelerometer, gyroscope and magnetometer triples plus a packet counter. The three
 * triples go to the recognizer, and all four go out as events.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.equipment.hw.ble.BluetoothGattDescriptor;
import com.miletor.shared.equipment.hw.ble.BluetoothGattService;
import com.miletor.shared.services.Event;
import com.miletor.shared.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NineDoFModeDelegate2 extends AbstractBallModeDelegate {
    private static final String TAG = NineDoFModeDelegate2.class.getSimpleName();
    /**
     * Byte codes for sensor ranges and rates; none of them is written by this class, which sends
     * EVENTS_ONLY_GAME_MODE and a fixed four-byte IMU setting instead.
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
     * Service and characteristic UUIDs for this ball type; the four characteristic UUIDs are
     * listed again in CHARACTERISTICS and matched in onCharacteristicsDiscovered.
     */
    public static final UUID SPORTIQ_9AXIS_SERVICE = UUID.fromString("0000fd40-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_DATA = UUID.fromString("0000fd41-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_IMU_CONFIG = UUID.fromString("0000fd42-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_TONE = UUID.fromString("0000fd43-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_GAME_MODE = UUID.fromString("0000fd44-0000-1000-8000-00805f9b34fb");
    /**
     * These handles belong to each instance, so a discovery on one ball does not replace the
     * handles another ball uses.
     */
    public BluetoothGattCharacteristic dataHandle = null, configHandle = null, gameModeHandle = null, tuneHandle = null;
    /**
     * Names the four characteristics requested through discoverCharacteristics in
     * onServicesDiscovered.
     */
    private static final List<UUID> CHARACTERISTICS = Arrays.asList(SPORTIQ_9AXIS_DATA, SPORTIQ_9AXIS_IMU_CONFIG, SPORTIQ_9AXIS_TONE, SPORTIQ_9AXIS_GAME_MODE);
    /**
     * One-byte payload written to the game mode characteristic in onCharacteristicRead; the static
     * block below stores 0 in its only byte.
     */
    public static final byte[] SPORTIQ_9AXIS_EVENTS_ONLY_GAME_MODE = new byte[1];
    /**
     * Mode number handed to the superclass constructor; NineDoFModeDelegate uses 9.
     */
    static final int mode = 11;
    /**
     * Positions within the shorts decoded from one data packet; PACKET_COUNTER at 9 means a packet
     * needs at least ten shorts (20 bytes).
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
    private static final int PACKET_COUNTER = 9;

    static {
        SPORTIQ_9AXIS_EVENTS_ONLY_GAME_MODE[0] = 0;
    }

    public NineDoFModeDelegate2(AbstractBall ball) {
        super(ball, mode);
    }

    /**
     * Looks up the service and asks for its four characteristics. The superclass handler runs
     * first, and any nonzero status stops the chain.
     */
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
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
     * Stores each known characteristic in its handle field by UUID. The whole remaining chain
     * starts from the read issued as soon as the game mode characteristic is found. If that
     * characteristic is absent, no later step in this class runs.
     */
    @Override
    public void onCharacteristicsDiscovered(final BluetoothGatt gatt, final BluetoothGattService service, final int status) {
        super.onCharacteristicsDiscovered(gatt, service, status);
        if(status != 0){
            Log.e(TAG, "onCharacteristicsDiscovered: disconnected");
            return;
        }

        Log.d(TAG, "iterating thru service characteristics");
        for (final BluetoothGattCharacteristic gattCharacteristic: service.getCharacteristics()) {
            if (gattCharacteristic.getUuid().equals(SPORTIQ_9AXIS_DATA)) {
                dataHandle = gattCharacteristic;
            }
            else if (gattCharacteristic.getUuid().equals(SPORTIQ_9AXIS_IMU_CONFIG)) {
                Log.d(TAG, "Found characteristic " + SPORTIQ_9AXIS_IMU_CONFIG);
                configHandle = gattCharacteristic;
            } else if (gattCharacteristic.getUuid().equals(SPORTIQ_9AXIS_TONE)) {
                Log.d(TAG, "Found characteristic " + SPORTIQ_9AXIS_TONE);
                tuneHandle = gattCharacteristic;
            } else if (gattCharacteristic.getUuid().equals(SPORTIQ_9AXIS_GAME_MODE)) {
                Log.d(TAG, "Found characteristic " + SPORTIQ_9AXIS_GAME_MODE);
                gameModeHandle = gattCharacteristic;
                gatt.readCharacteristic(gameModeHandle);
            }
        }
    }

    /**
     * Reached through descriptor discovery on the data handle once the IMU config write has
     * finished. Enables notifications locally and writes ENABLE_NOTIFICATION_VALUE to the
     * descriptor; completion of that write calls onDescriptorWrite.
     */
    @Override
    public void onDescriptorsDiscovered(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        super.onDescriptorsDiscovered(gatt, characteristic, status);
        if(status != 0){
            Log.e(TAG, "onDescriptorsDiscovered: disconnected");
            return;
        }
        gatt.setCharacteristicNotification(dataHandle, true);
        final BluetoothGattDescriptor desc = dataHandle.getDescriptor(NOTIFICATION_DESCRIPTOR_UUID);
        if (desc != null) {
            desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        gatt.writeDescriptor(desc);
    }

    /**
     * The value read is not examined and a fixed one is written back: the game mode gets its
     * one-byte payload, and the IMU config gets four bytes. Each write completes in
     * onCharacteristicWrite, which starts the next step.
     */
    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // status 2 (read not permitted) still continues with the write
        if((status != 0) && (status != 2)){
            Log.e(TAG, "onCharacteristicRead: disconnected");
            return;
        }
        else  {
            if (characteristic.getUuid().equals(SPORTIQ_9AXIS_GAME_MODE)) {
                characteristic.setValue(SPORTIQ_9AXIS_EVENTS_ONLY_GAME_MODE);
                gatt.writeCharacteristic(characteristic);
            }
            if (characteristic.getUuid().equals(SPORTIQ_9AXIS_IMU_CONFIG)) {
                byte[] value = new byte[4];
                // The (byte) cast is needed because 0xFF is an int above the byte range; the
                // stored byte holds -1.
                value[0] = (byte)0xFF;
                value[1] = 0x00;
                value[2] = 0x00;
                value[3] = 0x00;
                characteristic.setValue(value);
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    /**
     * A finished game mode write triggers the IMU config read, and a finished IMU config write
     * triggers descriptor discovery on the data handle. The two checks are independent, but one
     * characteristic can match only one UUID.
     */
    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if(status != 0){
            Log.e(TAG, "onCharacteristicWrite: disconnected");
            return;
        } else {
            if (characteristic.getUuid().equals(SPORTIQ_9AXIS_IMU_CONFIG)) {
                gatt.discoverDescriptors(dataHandle, NOTIFICATION_DESCRIPTOR_UUID);
            }
            if (characteristic.getUuid().equals(SPORTIQ_9AXIS_GAME_MODE)) {
                gatt.readCharacteristic(configHandle);
            }
        }
    }

    /**
     * Final setup step: a successful notification descriptor write marks the ball as connected, so
     * notifications are already enabled when didConnect runs.
     */
    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if(status != 0){
            Log.e(TAG, "onDescriptorWrite: disconnected");
            return;
        } else {
            Log.d(TAG, "onDescriptorWrite: " + descriptor.getUuid().toString() + " : " + status);
            getBall().didConnect();
        }
    }

    /**
     * Handles notifications; only those from the data characteristic are decoded, while a null
     * characteristic or any other UUID is logged and dropped.
     */
    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            Log.d(TAG, "Characteristic is null, ignoring");
        } else if (!characteristic.getUuid().equals(SPORTIQ_9AXIS_DATA)) {
            Log.d(TAG, "Notification from characteristic " + characteristic.getUuid().toString() + " ignoring");
        } else {
            // Called before decoding, so it runs even for a packet too short to index.
            ball.didReceiveData();
            byte[] bytes = characteristic.getValueAsByteArray();
            // Two bytes form one short, and an odd trailing byte is dropped. With fewer than ten
            // shorts, the indexing below throws on reaching a missing position; with exactly nine,
            // all triples are sent and only the counter step fails.
            short[] data = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(null).asShortBuffer().get(data);

            long time = System.currentTimeMillis();
            recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), Classifier.SensorDataType.ACCELERATION, new float[]{(float)data[ACCELEROMETER_X], (float)data[ACCELEROMETER_Y], (float)data[ACCELEROMETER_Z]}, time, 0);
            recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), Classifier.SensorDataType.ANGULAR, new float[]{(float)data[GYROSCOPE_X], (float)data[GYROSCOPE_Y], (float)data[GYROSCOPE_Z]}, time, 0);
            recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), Classifier.SensorDataType.MAGNETOMETER, new float[]{(float)data[MAGNETOMETER_X], (float)data[MAGNETOMETER_Y], (float)data[MAGNETOMETER_Z]}, time, 0);
            fireEvent(ball.getRawId(), Classifier.SensorDataType.ACCELERATION, new float[]{(float)data[ACCELEROMETER_X], (float)data[ACCELEROMETER_Y], (float)data[ACCELEROMETER_Z]}, time);
            fireEvent(ball.getRawId(), Classifier.SensorDataType.ANGULAR, new float[]{(float)data[GYROSCOPE_X], (float)data[GYROSCOPE_Y], (float)data[GYROSCOPE_Z]}, time);
            fireEvent(ball.getRawId(), Classifier.SensorDataType.MAGNETOMETER, new float[]{(float)data[MAGNETOMETER_X], (float)data[MAGNETOMETER_Y], (float)data[MAGNETOMETER_Z]}, time);
            // The packet counter goes only to the event service, not to the recognizer, as a
            // one-element array tagged with MetadataDataType.PACKET_COUNTER.
            fireEvent(ball.getRawId(), MetadataDataType.PACKET_COUNTER, new float[]{(float)data[PACKET_COUNTER]}, time);
        }
    }

    /**
     * Builds a session event with the ball id, the data type, every value rounded to a whole
     * number and joined by commas, and the receive time under two keys. For example, {1.4, -2.6,
     * 3.0} becomes "1,-3,3", and a packet counter {42.0} becomes "42". The action name is the
     * fixed prefix plus type.toString().
     */
    private void fireEvent(final String id, final Classifier.DataType type, final float[] data, final long time) {
        final Map<String, Object> details = new HashMap<>();
        details.put("com.miletor.shared.equipment.extra.EQUIPMENT", id);
        details.put("com.miletor.shared.equipment.extra.TYPE", type);
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            builder.append(Math.round(data[i]));
            // A comma follows every element except the last, so a one-element array gets no
            // separator.
            if (i != data.length - 1) {
                builder.append(",");
            }
        }
        details.put("com.miletor.shared.services.extra.VALUE", builder.toString());
        details.put("com.miletor.shared.equipment.action.PACKET_RECEIVE_TIME", time);
        details.put("com.miletor.shared.equipment.extra.TIME", time);
        final Event e = eventService.createEvent("com.miletor.shared.equipment.category.SESSION", "com.miletor.shared.equipment.action." + type.toString(), details);
        eventService.fireEvent(e);
    }

    /**
     * Data type for values that are not sensor readings. Its single constant keeps the default
     * enum toString, so packet counter events get the action suffix PACKET_COUNTER.
     */
    public static enum MetadataDataType implements Classifier.DataType {
        PACKET_COUNTER;
    }
}
