/*
 * Base for per-mode ball delegates that receive GATT callbacks, record the connection state and
 * reissue a failed GATT operation. Each completion callback hands its status to retry together
 * with the matching BluetoothGatt method, which was resolved reflectively when the class loaded,
 * and the arguments to call it again. One retryCounter per delegate is shared by all operation
 * kinds, so a success of any kind resets it. Subclasses decode notification data in
 * onCharacteristicChanged and fire events through the event service set by setEventService.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.equipment.hw.ble.BluetoothGattDescriptor;
import com.miletor.shared.equipment.hw.ble.BluetoothGattService;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;
import com.miletor.shared.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Delegate that tracks the connection state of a ball and handles its GATT callbacks,
 * retrying failed GATT operations.
 */
public abstract class AbstractBallModeDelegate {
    private static final String TAG = AbstractBallModeDelegate.class.getSimpleName();
    /**
     * Counts consecutive failures, not reissues: the third failure in a row closes the connection,
     * so an operation is reissued at most twice.
     */
    private static int MAX_RETRIES = 3;

    public static final UUID NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /*GATT operations, looked up reflectively so that retry() can invoke them again*/
    static Method GATT_DISCOVER_SERVICES;
    static Method GATT_DISCOVER_CHARACTERISTICS;
    static Method GATT_READ_CHARACTERISTIC;
    static Method GATT_READ_DESCRIPTOR;
    static Method GATT_WRITE_CHARACTERISTICS;
    static Method GATT_DISCOVER_DESCRIPTORS;
    static Method GATT_WRITE_DESCRIPTOR;

    static {
        //static BluetoothGatt reflection
        Method temp = null;
        // Each lookup that fails throws, which makes class initialization fail, so the delegate
        // cannot be loaded without all seven methods.
        try {
            temp = BluetoothGatt.class.getDeclaredMethod("discoverServices");
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("could not find method discoverServices", e);
        } finally {
            GATT_DISCOVER_SERVICES = temp;
        }

        temp = null;
        try {
            temp = BluetoothGatt.class.getDeclaredMethod("discoverCharacteristics", new Class[]{BluetoothGattService.class, List.class});
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("could not find method discoverCharacteristics", e);
        } finally {
            GATT_DISCOVER_CHARACTERISTICS = temp;
        }

        temp = null;
        try {
            temp = BluetoothGatt.class.getDeclaredMethod("readCharacteristic", new Class[]{BluetoothGattCharacteristic.class});
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("could not find method readCharacteristic", e);
        } finally {
            GATT_READ_CHARACTERISTIC = temp;
        }

        temp = null;
        try {
            temp = BluetoothGatt.class.getDeclaredMethod("readDescriptor", new Class[]{BluetoothGattDescriptor.class});
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("could not find method writeCharacteristic", e);
        } finally {
            GATT_READ_DESCRIPTOR = temp;
        }

        temp = null;
        try {
            temp = BluetoothGatt.class.getDeclaredMethod("writeCharacteristic", new Class[]{BluetoothGattCharacteristic.class});
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("could not find method writeCharacteristic", e);
        } finally {
            GATT_WRITE_CHARACTERISTICS = temp;
        }

        temp = null;
        try {
            temp = BluetoothGatt.class.getDeclaredMethod("discoverDescriptors",
                    new Class[]{BluetoothGattCharacteristic.class, UUID.class});
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("could not find method writeCharacteristic", e);
        } finally {
            GATT_DISCOVER_DESCRIPTORS = temp;
        }

        temp = null;
        try {
            temp = BluetoothGatt.class.getDeclaredMethod("writeDescriptor",
                    new Class[]{BluetoothGattDescriptor.class});
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("could not find method writeDescriptor", e);
        } finally {
            GATT_WRITE_DESCRIPTOR = temp;
        }
    }

    /**
     * Holds the newState last reported to onConnectionStateChange; it is kept apart from the
     * ball's own state.
     */
    protected int state = 0;
    protected AbstractBall ball;
    protected int mode = 0;
    protected BluetoothGattService service;
    protected EventService eventService;
    protected Classifier recognizer;

    /**
     * Never exceeds MAX_RETRIES, because reaching it resets the counter to 0 and closes gatt.
     */
    private int retryCounter = 0;

    public AbstractBallModeDelegate(int delegateMode) {
        this.mode = delegateMode;
    }

    public AbstractBallModeDelegate(AbstractBall ball, int delegateMode) {
        this.ball = ball;
        this.mode = delegateMode;
    }

    public int getTimeoutLimit() {
        return -1;
    }

    public void setEventService(EventService service) {
        this.eventService = service;
    }

    public void setState(int state) {
        Log.d(TAG, "state changed from " + this.state + " to " + state);
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public void setBall(AbstractBall ball) {
        this.ball = ball;
    }

    public AbstractBall getBall() {
        return ball;
    }

    public void setRecognizer(Classifier recognizer) {
        this.recognizer = recognizer;
    }

    /**
     * The status argument is ignored; only newState is recorded.
     */
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.d(TAG, "onConnectionStateChange changed from " + this.state + " to " + newState);
        this.setState(newState);
    }

    /**
     * Status 0 is success, and 2 is treated as success. Both reset the counter and return false.
     * Any other status counts a failure and either reissues the same method with the same
     * arguments or, at MAX_RETRIES, closes gatt; a reissue that throws also closes gatt. Returns
     * true only when the operation was reissued.
     */
    protected boolean retry(BluetoothGatt gatt, int status, Method method, Object... arguments) {
        // Trace with the counter at 0: a failure makes it 1 and reissues, a second makes it 2 and
        // reissues, and a third makes it 3, which closes gatt and resets it to 0.
        boolean retried = false;
        Log.w(TAG, method.getName() + " received: " + status);
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                retryCounter = 0;
                break;
            case BluetoothGatt.GATT_NO_PERMISSION:
                Log.d(TAG, method.getName() + " no permission, proceeding anyway...");
                retryCounter = 0;
                break;

            default:
                retryCounter++;
                if (retryCounter == MAX_RETRIES) {
                    Log.d(TAG, method.getName() + " max retry attempts(" + retryCounter + ") reached");
                    retryCounter = 0;
                    gatt.close();
                } else {
                    try {
                        Log.d(TAG, method.getName() + " attempt " + retryCounter + " of " + AbstractBallModeDelegate.MAX_RETRIES);
                        method.invoke(gatt, arguments);
                        retried = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        retried = false;
                        retryCounter = 0;
                        gatt.close();
                    }
                }
                break;
        }

        return retried;
    }

    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        retry(gatt, status, GATT_DISCOVER_SERVICES);
    }

    /**
     * A reissue passes this service and a null list.
     */
    public void onCharacteristicsDiscovered(BluetoothGatt gatt, BluetoothGattService service, int status) {
        retry(gatt, status, GATT_DISCOVER_CHARACTERISTICS, service, null);
    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        retry(gatt, status, GATT_READ_CHARACTERISTIC, characteristic);
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        retry(gatt, status, GATT_READ_DESCRIPTOR, descriptor);
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        retry(gatt, status, GATT_WRITE_CHARACTERISTICS, characteristic);
    }

    /**
     * A reissue always searches for NOTIFICATION_DESCRIPTOR_UUID, whichever descriptor the first
     * search asked for.
     */
    public void onDescriptorsDiscovered(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        retry(gatt, status, GATT_DISCOVER_DESCRIPTORS, characteristic, NOTIFICATION_DESCRIPTOR_UUID);
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        retry(gatt, status, GATT_WRITE_DESCRIPTOR, descriptor);
    }

    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, so {0x0A, (byte) 0xFF} gives "0AFF" and an empty
     * array gives "". The & 0xFF stops a negative byte from being sign-extended into a negative
     * table index.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    String previousPacket = "";
    // in millis
    long previousPacketInMillis = 0;

    /**
     * The event is fired whatever the status. It names the device address rather than the ball id,
     * and needs eventService to be set.
     */
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("com.miletor.shared.equipment.extra.BALL", gatt.getDevice().getAddress());
        extras.put("com.miletor.shared.equipment.extra.REMOTE_RSSI_VALUE", rssi);
        Event evt = eventService.createEvent("com.miletor.shared.equipment.category.SESSION",
                "com.miletor.shared.equipment.action.REMOTE_RSSI", extras);
        eventService.fireEvent(evt);
    }
}
