/*
 * Base for equipment: it keeps the id, address, device and connection state, and announces changes
 * in that state as events through the EventService. connect only checks that the state is 0, and
 * connect(config) first stores the config. The connection layer then calls didConnect, which hands
 * the config to the configureClassifier hook, sets state 2 and fires EQUIPMENT_CONNECTED.
 * didDisconnect sets state 0 again and fires EQUIPMENT_DISCONNECTED, and didDisappear fires
 * EQUIPMENT_LOST. eventService must be set before any of these callbacks. The last-contact time is
 * refreshed on construction, on connect and on each didReceiveData.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.hw.ble.BluetoothDevice;
import com.miletor.shared.equipment.model.Equipment;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;
import com.miletor.shared.util.Log;

import java.util.HashMap;

/**
 * Abstract class to act as a base for all types of equipment. It tracks the connection state
 * of the equipment and fires events about it.
 */
public abstract class AbstractEquipment implements Equipment {
    private static final String TAG = AbstractEquipment.class.getSimpleName();

    /**
     * Only 0 and 2 are written here: 0 by didDisconnect, and 2 by didConnect.
     */
    protected int state = 0;

    // a generic ID for the equipment to use in the equipment registry
    protected final String id;
    // a unique address for the equipment
    protected final String address;

    // a human readable name
    protected String name;

    // to fire notifications about the equipment to the rest of the app
    protected EventService eventService;

    // the real BLE/other device
    protected BluetoothDevice device;

    // configuration of the ball
    protected Classifier.Config config;

    // time the last data was received, in millis
    protected long lastDataReceivedInMillis = 0;

    // reference to the ball manager
    protected BallManager ballManager;

    protected AbstractEquipment(String id, String address) {
        this.id = id;
        this.address = address;
        // Starting the clock at construction makes a new object count as freshly contacted.
        this.lastDataReceivedInMillis = System.currentTimeMillis();
    }

    @Override
    public boolean isSimulationEquipment() {
        return false;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getAddress() {
        return this.address;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEventService(EventService service) {
        this.eventService = service;
    }

    public void setBallManager(BallManager ballManager) {
        this.ballManager = ballManager;
    }

    /**
     * Returns true only in state 0 and does not change the state itself, so a second call before
     * didConnect also returns true; after didConnect the state is 2 and it returns false.
     */
    @Override
    public boolean connect() {
        boolean result = false;
        switch (this.getState()) {
            case 0:
                result = true;
                break;
            default:
                Log.d(TAG, "Tried to connect while already in state " + this.getState());
                break;
        }

        return result;
    }

    /**
     * The config is stored even when connect then returns false, and the next didConnect uses it.
     */
    @Override
    public boolean connect(Classifier.Config config) {
        this.config = config;
        return this.connect();
    }

    @Override
    public int getState() {
        return this.state;
    }

    public void didConnect() {
        Log.d(TAG, "didConnect");
        // The classifier is configured before the state becomes 2 and before the event fires, so
        // listeners of EQUIPMENT_CONNECTED see a configured classifier.
        configureClassifier(config);
        this.state = 2;
        lastDataReceivedInMillis = System.currentTimeMillis();

        HashMap<String, Object> extras = new HashMap<>();
        extras.put("com.miletor.shared.equipment.extra.EQUIPMENT", this.getId());
        extras.put("com.miletor.shared.equipment.extra.MAC", this.getAddress());
        extras.put("com.miletor.shared.equipment.extra.TYPE", this.getType());
        extras.put("com.miletor.shared.equipment.extra.TIME", System.currentTimeMillis());
        // VALUE is a Long 0 here, while didDisconnect puts the Integer error code there.
        extras.put("com.miletor.shared.equipment.extra.VALUE", 0L);
        Event event = eventService.createEvent("com.miletor.shared.equipment.category.SESSION",
                "com.miletor.shared.equipment.action.EQUIPMENT_CONNECTED", extras);
        eventService.fireEvent(event);
    }

    protected void configureClassifier(Classifier.Config config) {
        // do nothing
    }

    public void didDisconnect(int errorCode) {
        Log.d(TAG, "didDisconnect(" + errorCode + ")");
        this.state = 0;

        HashMap<String, Object> extras = new HashMap<>();
        extras.put("com.miletor.shared.equipment.extra.EQUIPMENT", this.getId());
        extras.put("com.miletor.shared.equipment.extra.TYPE", this.getType());
        extras.put("com.miletor.shared.equipment.extra.TIME", System.currentTimeMillis());
        extras.put("com.miletor.shared.equipment.extra.VALUE", errorCode);
        Event event = eventService.createEvent("com.miletor.shared.equipment.category.SESSION",
                "com.miletor.shared.equipment.action.EQUIPMENT_DISCONNECTED", extras);
        eventService.fireEvent(event);
    }

    /**
     * Unlike the connection events, this uses the DISCOVERY category and leaves the state
     * unchanged.
     */
    public void didDisappear() {
        Log.d(TAG, "didDisappear()");
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("com.miletor.shared.equipment.extra.EQUIPMENT", this.getId());
        extras.put("com.miletor.shared.equipment.extra.TYPE", this.getType());
        Event event = eventService.createEvent("com.miletor.shared.equipment.category.DISCOVERY",
                "com.miletor.shared.equipment.action.EQUIPMENT_LOST", extras);
        eventService.fireEvent(event);
    }

    /**
     * Any Equipment with the same id is equal, which matches hashCode; id must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Equipment)) return false;

        Equipment that = (Equipment) o;
        return id.equals(that.getId());
    }

    @Override
    public void didReceiveData() {
        Log.d(TAG, "did receive data");
        lastDataReceivedInMillis = System.currentTimeMillis();
    }

    @Override
    public long getLastContactTimeInMillis() {
        return lastDataReceivedInMillis;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
