/*
 * Republishes another ball's results to a BLE central through a local GATT server. The constructor
 * copies the wrapped ball's identity, registers for events, and adds one service with one
 * characteristic, retrying a failed add in onServiceAdded. When a central connects, the wrapped
 * ball and this proxy connect; when it disconnects, both disconnect. While a central is connected,
 * connect and disconnect events for the wrapped ball drive this proxy's own state, and its MAKE
 * and SHOT events are packed into 32-byte values and pushed to the central as notifications.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BLEManager;
import com.miletor.shared.equipment.hw.ble.BluetoothDevice;
import com.miletor.shared.equipment.hw.ble.BluetoothGattCharacteristic;
import com.miletor.shared.equipment.hw.ble.BluetoothGattDescriptor;
import com.miletor.shared.equipment.hw.ble.BluetoothGattServer;
import com.miletor.shared.equipment.hw.ble.BluetoothGattService;
import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ProxyBall extends AbstractBall implements EventListener, BLEManager.Callback {
    private static final String TAG = ProxyBall.class.getSimpleName();

    private static final int MAX_RETRIES = 3;

    public static final UUID SERVICE_UUID = UUID.fromString("0000fa10-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID ACCELERATION_SERVICE_CHARACTERISTIC_UUID = UUID.fromString("0000fa11-0000-1000-8000-00805f9b34fb");

    private static final Map<String, List<String>> ACTIONS;

    BLEManager bleManager;


    BluetoothGattCharacteristic gattCharacteristic;
    BluetoothGattServer gattServer;
    Ball ball;
    BluetoothDevice connected;
    int retryCounter = 0;


    public ProxyBall(Ball ball, BLEManager bleManager, BluetoothGattServer gattServer) {
        // Takes id, versions and address from the wrapped ball, so this proxy appears as the same
        // equipment.
        super(ball.getId(), ball.getHardwareVersion(), ball.getFirmwareVersion(), ball.getAddress());

        this.ball = ball;
        this.bleManager = bleManager;
        this.gattServer = gattServer;
        // Needed for onEvent to see the wrapped ball's events at all.
        this.eventService.registerEventListener(this);

        BluetoothGattService service = bleManager.createService(SERVICE_UUID);
        // The only characteristic this proxy writes; onEvent sets its value before each
        // notification.
        gattCharacteristic = service.addCharacteristic(ACCELERATION_SERVICE_CHARACTERISTIC_UUID);
        bleManager.addService(service, this);
    }

    @Override
    public Classifier.Mode getMode() {
        return Classifier.ModeImpl.PLAIN;
    }

    @Override
    public List<String> getEventTypes() {
        // Returns a new list, so callers may change it without touching ACTIONS.
        return new ArrayList<>(ACTIONS.keySet());
    }

    private static String actionName(Classifier.EventType t) {
        return "com.miletor.shared.equipment.action." + t.name();
    }

    @Override
    public List<String> getActions(String category) {
        // Map.get returns null for a category not in ACTIONS.
        return ACTIONS.get(category);
    }

    @Override
    public void onEvent(Event event) {
        // Forwarding needs a connected central and an event whose equipment id equals the wrapped
        // ball's id; all other events are ignored.
        if (connected != null && ball != null && ball.getId().equals(event.getValue("com.miletor.shared.equipment.extra.EQUIPMENT"))) {
            switch (event.getAction()) {
                case "com.miletor.shared.equipment.action.EQUIPMENT_CONNECTED": {
                    didConnect();
                    break;
                }
                case "com.miletor.shared.equipment.action.EQUIPMENT_DISCONNECTED": {
                    // The disconnect event's value is parsed as an int and handed on as the
                    // reason.
                    didDisconnect(Integer.parseInt(event.getValue("com.miletor.shared.equipment.extra.VALUE").toString()));
                    break;
                }
                default:

            }
            if (isConvertable(event)) {
                gattCharacteristic.setValue(convert(event));
                gattServer.notifyCharacteristicChanged(connected, gattCharacteristic, false);
            }
        }
    }

    private boolean isConvertable(Event e) {
        switch (e.getAction()) {
            case "com.miletor.shared.equipment.action.MAKE":
            case "com.miletor.shared.equipment.action.SHOT":
                return true;

        }
        return false;
    }

    /**
     * Layout: byte 0 stays 0, byte 1 holds the result, bytes 2–9 the event time, bytes 10–31 stay
     * 0.
     */
    private byte[] convert(Event e) {
        byte[] result = new byte[32];

        String value = e.getValue("com.miletor.shared.equipment.extra.VALUE").toString();

        switch (e.getAction()) {
            case "com.miletor.shared.equipment.action.MAKE":
                // Only "1" or "true" count as a make; any other text stores 0.
                result[1] = (byte) (value.equals("1") || value.equals("true") ? 1 : 0);
                break;
            case "com.miletor.shared.equipment.action.SHOT":
                // Scaled by ten and narrowed through int to byte, so "2.5" stores 25 and only the
                // low 8 bits of larger products remain.
                result[1] = (byte) (10 * Float.parseFloat(value));
                break;
        }

        Long time = Long.parseLong(e.getValue("com.miletor.shared.equipment.extra.TIME").toString());

        // Little-endian, so a time of 1 becomes {1,0,0,0,0,0,0,0} at bytes 2 to 9.
        byte[] timeInBytes = ByteBuffer.allocate(Long.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN).putLong(time).array();


        // time is stored from index 2 on
        for (int i = 0; i < timeInBytes.length; i++) {
            result[2 + i] = timeInBytes[i];
        }

        return result;
    }

    @Override
    public Priority getPriority() {
        return Priority.DEFAULT;
    }


    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        // States other than connected (2) and disconnected (0) change nothing.
        switch (newState) {
            case 2: // connected
                ball.connect();
                // onEvent forwards only while this is set; clearing it on disconnect stops
                // notifications.
                connected = device;
                connect();
                break;
            case 0: // disconnected
                ball.disconnect();
                connected = null;
                disconnect();
                break;
        }
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        if (status != 0) {
            retryCounter++;
            // The counter goes up on each failure and a re-add happens until it reaches 3: two
            // failures retry, the third gives up and resets it to 0.
            if (retryCounter == MAX_RETRIES) {
                retryCounter = 0;
                Log.d(TAG, "onServiceAdded " + service.getUUID() + " max retries reached");
            } else {
                bleManager.addService(service, this);
            }
        }
    }

    /**
     * Requests from the central are not answered here; data reaches it only through the
     * notifications sent in onEvent.
     */
    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
    }


    static {
        // Fixed map of the categories this proxy reports; keys feed getEventTypes and values feed
        // getActions.
        Map<String, List<String>> actionsMap = new HashMap<>();
        actionsMap.put("com.miletor.shared.equipment.category.DISCOVERY", Arrays.asList(
                "com.miletor.shared.equipment.action.EQUIPMENT_FOUND",
                "com.miletor.shared.equipment.action.EQUIPMENT_LOST"));
        actionsMap.put("com.miletor.shared.equipment.category.SESSION", Arrays.asList(
                "com.miletor.shared.equipment.action.EQUIPMENT_CONNECTED",
                "com.miletor.shared.equipment.action.EQUIPMENT_DISCONNECTED"));
        ACTIONS = Collections.unmodifiableMap(actionsMap);
    }
}
