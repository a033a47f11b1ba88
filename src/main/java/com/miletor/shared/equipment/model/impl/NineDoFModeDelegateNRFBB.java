/*
 * Configures a BLE sensor through a chain of GATT callbacks, then turns its data notifications
 * into classifier input and session events. Service discovery asks for the three characteristics.
 * Characteristic discovery stores their handles and, if the data characteristic can notify, asks
 * for its notification descriptor. Writing that descriptor leads to a read of the config
 * characteristic, the current dataMode is written back to it, and the finished write reports the
 * ball as connected. Each step starts the next one and relies on handles stored earlier in the
 * same instance, and notifications are decoded by the same dataMode that was written.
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

public class NineDoFModeDelegateNRFBB extends AbstractBallModeDelegate {
    private static final String TAG = NineDoFModeDelegateNRFBB.class.getSimpleName();


    public static final UUID SPORTIQ_9AXIS_SERVICE = UUID.fromString("0000aa80-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_DATA = UUID.fromString("0000aa81-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_CONFIG = UUID.fromString("0000aa82-0000-1000-8000-00805f9b34fb");
    public static final UUID SPORTIQ_9AXIS_FORMAT = UUID.fromString("0000aa83-0000-1000-8000-00805f9b34fb");

    /**
     * Mode codes written as a single byte to the config characteristic; dataMode holds one of them
     * and also picks the packet layout used in onCharacteristicChanged.
     */
    public static final byte SPORTIQ_3AXIS_50HZ = 3;
    public static final byte SPORTIQ_TOTAL_ACCELERATION = 2;
    public static final byte SPORTIQ_6AXIS_100HZ = 7;
    public static final byte SPORTIQ_9AXIS_100HZ = 6;
    public static final byte SPORTIQ_6AXIS_50HZ_LP = 4; // low power
    public static final byte SPORTIQ_9AXIS_50HZ_LP = 5;

    static final int mode = 12;

    /**
     * These belong to each instance, so every delegate keeps the handles from its own discovery
     * pass.
     */
    public BluetoothGattCharacteristic dataHandle;
    public BluetoothGattCharacteristic configHandle;
    public BluetoothGattCharacteristic statusHandle;
    public BluetoothGattCharacteristic periodHandle;

    /**
     * The only characteristics requested from the service, so the loop in
     * onCharacteristicsDiscovered sees at most these three UUIDs plus whatever the stack adds.
     */
    private static final List<UUID> CHARACTERISTICS = Arrays.asList(SPORTIQ_9AXIS_DATA, SPORTIQ_9AXIS_CONFIG, SPORTIQ_9AXIS_FORMAT);

    /**
     * Written to the device in onCharacteristicRead and read again for every notification, so
     * changing it between those points makes decoding disagree with the device's format.
     */
    protected byte dataMode = NineDoFModeDelegateNRFBB.SPORTIQ_6AXIS_100HZ;

    public NineDoFModeDelegateNRFBB(AbstractBall ball) {
        super(ball, mode);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        // A nonzero status only logs, so no characteristic discovery starts and the connect chain
        // ends here.
        if (status != 0) {
            Log.e(TAG, "onServicesDiscovered: disconnected");
        } else {
            service = gatt.getService(SPORTIQ_9AXIS_SERVICE);
            Log.d(TAG, "onServicesDiscovered found service " + service);
            gatt.discoverCharacteristics(service, CHARACTERISTICS);
        }
    }

    @Override
    public void onCharacteristicsDiscovered(BluetoothGatt gatt, BluetoothGattService service, int status) {
        super.onCharacteristicsDiscovered(gatt, service, status);

        if (status != 0) {
            Log.e(TAG, "onCharacteristicsDiscovered: disconnected");
        } else {
            Log.d(TAG, "iterating thru service characteristics");
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int chara_prop = c.getProperties();
                if (c.getUuid().equals(SPORTIQ_9AXIS_DATA)) {
                    dataHandle = c;
                    // notify property
                    if ((chara_prop & 0x10) > 0) {
                        // Descriptor discovery is the only way forward in the chain, so a data
                        // characteristic without the notify bit never reaches the config write or
                        // didConnect.
                        gatt.discoverDescriptors(dataHandle, NOTIFICATION_DESCRIPTOR_UUID);
                    }
                } else if (c.getUuid().equals(SPORTIQ_9AXIS_CONFIG)) {
                    Log.d(TAG, "Found characteristic " + SPORTIQ_9AXIS_CONFIG);
                    configHandle = c;
                } else if (c.getUuid().equals(SPORTIQ_9AXIS_FORMAT)) {
                    Log.d(TAG, "Found characteristic " + SPORTIQ_9AXIS_FORMAT);
                    periodHandle = c;
                } else {
                    Log.d(TAG, "unknown characteristic " + c.getUuid());
                }
            }
        }
    }

    @Override
    public void onDescriptorsDiscovered(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onDescriptorsDiscovered(gatt, characteristic, status);

        if (status != 0) {
            Log.e(TAG, "onDescriptorsDiscovered: disconnected");
        } else {
            // enable notifications
            gatt.setCharacteristicNotification(dataHandle, true);
            // The enable value is set only when the descriptor was found; the write that follows
            // is what triggers onDescriptorWrite and the next step.
            BluetoothGattDescriptor desc = dataHandle.getDescriptor(NOTIFICATION_DESCRIPTOR_UUID);
            if (desc != null) desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(desc);
        }

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        if (status != 0) {
            Log.e(TAG, "onCharacteristicRead: disconnected");
        } else {
            if (characteristic.getUuid().equals(SPORTIQ_9AXIS_CONFIG)) {
                // Whatever the read returned is replaced by the one-byte mode, e.g. the default
                // 6-axis 100 Hz mode writes {7}.
                byte[] value = {dataMode};
                characteristic.setValue(value);
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        if (status != 0) {
            Log.e(TAG, "onCharacteristicWrite: disconnected");
        } else {
            if (characteristic.getUuid().equals(SPORTIQ_9AXIS_CONFIG)) {
                // Only the config write completes the chain; writes to other characteristics do
                // not signal a connection.
                getBall().didConnect();
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);


        if (status != 0) {
            Log.e(TAG, "onDescriptorWrite: disconnected");
        } else {
            Log.d(TAG, "onDescriptorWrite: " + descriptor.getUuid().toString() + " : " + status);

            // Relies on configHandle having been stored during characteristic discovery.
            gatt.readCharacteristic(configHandle);
        }
    }

    /**
     * Positions in the decoded short array, not fixed sensor meanings: the classifier type
     * attached to each triple is chosen per mode below.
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

    /**
     * Starts at Short.MIN_VALUE so a first packet with counter 0 gives delta 0 - 1 + 32768 =
     * 32767, which the modulo below reduces to zero missing packets.
     */
    private short previousPacketCounter = -32768;

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only notifications from the data characteristic are decoded; everything else is logged
        // and dropped.
        if (characteristic == null) {
            Log.d(TAG, "Characteristic is null, ignoring");
        } else {
            if (!characteristic.getUuid().equals(SPORTIQ_9AXIS_DATA)) {
                Log.d(TAG, "Notification from characteristic " + characteristic.getUuid().toString() + " ignoring");
            } else {
                // Reported before the length check, so even a notification that is too short
                // counts as received data.
                ball.didReceiveData();
                byte[] bytes = characteristic.getValueAsByteArray();
                // Two bytes per value; an odd trailing byte is dropped, e.g. 21 bytes give 10
                // shorts.
                short data[] = new short[bytes.length / 2];
                ByteBuffer.wrap(bytes).order(null).asShortBuffer().get(data);

                int requiredLength;
                // Minimum number of shorts per mode: six axis values plus a counter (7), three
                // accelerometer triples plus a counter (10), or nine axis values for any other
                // mode.
                switch (dataMode) {
                    case SPORTIQ_6AXIS_50HZ_LP:
                    case SPORTIQ_6AXIS_100HZ:
                        requiredLength = 7;
                        break;
                    case SPORTIQ_3AXIS_50HZ:
                        requiredLength = PACKET_COUNTER + 1;
                        break;
                    default:
                        requiredLength = MAGNETOMETER_Z + 1;
                        break;
                }
                // Short packets return before the counter is stored, so the next gap is still
                // measured from the last accepted packet.
                if (data.length < requiredLength) {
                    Log.d(TAG, "Notification too short (" + bytes.length + " bytes), ignoring");
                    return;
                }

                // One timestamp per packet; samples inside it are offset from this value by
                // time_step.
                long time = System.currentTimeMillis();
                int time_step = 0;
                // These defaults stay in place for modes without their own case, which also keep
                // packetCounter at 0 and time_step at 0.
                Classifier.SensorDataType firstType = Classifier.SensorDataType.ACCELERATION;
                Classifier.SensorDataType secondType = Classifier.SensorDataType.MAGNETOMETER;
                Classifier.SensorDataType thirdType = Classifier.SensorDataType.ANGULAR;
                short packetCounter = 0;

                switch (dataMode) {
                    case SPORTIQ_6AXIS_50HZ_LP:
                        // packet counter follows the six axis values
                        packetCounter = data[6];
                        firstType = Classifier.SensorDataType.ACCELERATION;
                        secondType = Classifier.SensorDataType.MAGNETOMETER;
                        thirdType = null;
                        break;
                    case SPORTIQ_6AXIS_100HZ:

                        packetCounter = data[6];
                        firstType = Classifier.SensorDataType.ACCELERATION;
                        secondType = Classifier.SensorDataType.ANGULAR;
                        thirdType = null;
                        break;
                    case SPORTIQ_3AXIS_50HZ:
                        // three consecutive accelerometer samples per packet
                        time_step = 20;
                        packetCounter = data[PACKET_COUNTER];
                        firstType = Classifier.SensorDataType.ACCELERATION;
                        secondType = Classifier.SensorDataType.ACCELERATION;
                        thirdType = Classifier.SensorDataType.ACCELERATION;
                        break;
                    default:
                        break;
                }

                // Gap between this counter and the one expected after the previous packet, e.g.
                // previous 4 and current 7 give 7 - 1 - 4 = 2.
                int time_delta = packetCounter - 1 - this.previousPacketCounter;

                // Masking to 16 bits absorbs the short wrap: previous 32767 and current -32768
                // give -65536, which masks to 0; the modulo turns 32767 into 0.
                int missingPackets = (time_delta & 0xFFFF) % Short.MAX_VALUE;
                // Indexes 0–2, 3–5 and 6–8 always feed the first, second and third type; a third
                // triple is sent only when the mode sets a third type.
                recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), firstType, new float[]{data[ACCELEROMETER_X], data[ACCELEROMETER_Y], data[ACCELEROMETER_Z]}, time, missingPackets);
                recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), secondType, new float[]{data[GYROSCOPE_X], data[GYROSCOPE_Y], data[GYROSCOPE_Z]}, time + time_step, missingPackets);
                if (thirdType != null) {
                    recognizer.didReceiveSensorDataUnpacked(ball.getRawId(), thirdType, new float[]{data[MAGNETOMETER_X], data[MAGNETOMETER_Y], data[MAGNETOMETER_Z]}, time + 2 * time_step, missingPackets);
                }

                // The same triples go out as session events, with the same per-sample time offsets
                // as the classifier input.
                fireEvent(ball.getRawId(), firstType, new float[]{data[ACCELEROMETER_X], data[ACCELEROMETER_Y], data[ACCELEROMETER_Z]}, time);
                fireEvent(ball.getRawId(), secondType, new float[]{data[GYROSCOPE_X], data[GYROSCOPE_Y], data[GYROSCOPE_Z]}, time + time_step);
                if (thirdType != null) {
                    fireEvent(ball.getRawId(), thirdType, new float[]{data[MAGNETOMETER_X], data[MAGNETOMETER_Y], data[MAGNETOMETER_Z]}, time + 2 * time_step);
                }

                // fire packet counter event
                fireEvent(ball.getRawId(), NineDoFModeDelegate2.MetadataDataType.PACKET_COUNTER, new float[]{packetCounter}, time);

                // Kept for the next notification's gap calculation.
                previousPacketCounter = packetCounter;
            }
        }
    }


    /**
     * Builds one session event whose action is the prefix plus type.toString() and whose value
     * text depends on how many floats are given.
     */
    private void fireEvent(String id, Classifier.DataType type, final float[] data, long time) {
        Map<String, Object> details = new HashMap<>();
        details.put("com.miletor.shared.equipment.extra.EQUIPMENT", id);
        details.put("com.miletor.shared.equipment.extra.TYPE", type);
        // One float is stored as a number, two as "a;b", three as rounded integers such as {1.6,
        // -2.4, 3} giving "2;-2;3"; any other length adds no value entry.
        switch (data.length) {
            case 1:
                details.put("com.miletor.shared.equipment.extra.VALUE", data[0]);
                break;
            case 2:
                details.put("com.miletor.shared.equipment.extra.VALUE", data[0] + ";" + data[1]);
                break;
            case 3:
                details.put("com.miletor.shared.equipment.extra.VALUE", Math.round(data[0]) + ";" + Math.round(data[1]) + ";" + Math.round(data[2]));
                break;
            default:
        }
        details.put("com.miletor.shared.equipment.action.PACKET_RECEIVE_TIME", time);
        details.put("com.miletor.shared.equipment.extra.TIME", time);
        Event e = eventService.createEvent("com.miletor.shared.equipment.category.SESSION", "com.miletor.shared.equipment.action." + type.toString(), details);
        eventService.fireEvent(e);
    }
}
