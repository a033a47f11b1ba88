/*
 * Base for balls: it stores hardware and firmware versions and a shot classifier, and turns
 * classifier results into session events. Connecting runs through AbstractEquipment. didConnect
 * first lets the superclass configure the classifier through configureClassifier. It then
 * snapshots BallManager.events and registers this ball as a classifier callback. The classifier
 * calls processEvent, which fires an event through the inherited event service. didDisconnect
 * unregisters the same snapshot of events, so a recognizer must be set before didConnect runs.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.services.Event;
import com.miletor.shared.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.UUID;

public abstract class AbstractBall extends AbstractEquipment implements Ball, Classifier.Callback {
    /**
     * getType returns this, and it also goes into the TYPE extra of each classifier event, so
     * every subclass reports the same type name.
     */
    private static final String BALL_CLASS_NAME = Ball.class.getSimpleName();
    private static final String TAG = AbstractBall.class.getSimpleName();

    // hardware version of equipment
    protected int hardwareVersion;

    // shot recognizer for the equipment
    protected Classifier recognizer;

    // firmware version of equipment
    protected int firmwareVersion;

    // the events that are broadcast by this ball
    protected Classifier.EventType[] events;

    protected AbstractBall(String id, int hardwareVersion, int firmwareVersion, String address) {
        super(id, address);
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String getType() {
        return BALL_CLASS_NAME;
    }

    @Override
    public int getHardwareVersion() {
        return this.hardwareVersion;
    }

    @Override
    public int getFirmwareVersion() {
        return this.firmwareVersion;
    }

    /**
     * @return the mode for the ball
     */
    public abstract Classifier.Mode getMode();

    @Override
    public void setShotRecognizer(Classifier recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public Classifier getShotRecognizer() {
        return this.recognizer;
    }

    public String getRawId() {
        return this.getId();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ": " + this.getId();
    }

    /**
     * Only another AbstractBall can be equal, and only the ids are compared, so balls of different
     * subclasses with the same id are equal; id must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbstractBall)) return false;

        AbstractBall that = (AbstractBall) o;

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * @return true if connecting, false if already in transition states
     */
    @Override
    public boolean connect() {
        return super.connect();
    }

    /**
     * Only logs; the state is not touched here and goes back to 0 only when didDisconnect runs.
     */
    @Override
    public boolean disconnect() {
        Log.d(TAG, "disconnect()");
        return true;
    }

    /**
     * The provider reads the config captured at this call and strips one leading
     * "equipmentConfig." prefix, so "equipmentConfig.sensitivity" looks up "sensitivity"; other
     * keys pass through unchanged.
     */
    @Override
    protected void configureClassifier(Classifier.Config config) {
        if (config == null) {
            Log.w(TAG, "Ball does not have a config.");
        } else if (this.getShotRecognizer() == null) {
            Log.w(TAG, "Ball does not have a shot recognizer");
        } else {
            Log.d(TAG, "Configuring classifier " + recognizer + " with config " + config);
            this.getShotRecognizer().init(new Classifier.ConfigProvider() {
                @Override
                public Object get(String key) {
                    if (key.startsWith("equipmentConfig.")) {
                        key = key.substring("equipmentConfig.".length());
                    }
                    return config.get(key);
                }
            });
        }

    }

    @Override
    public void processEvent(String equipmentId, byte[] uuid, Classifier.EventType evt, long eventTime, float eventValue) {
        // The event carries this ball's own id in EQUIPMENT, and its action is the enum name
        // appended to "com.miletor.shared.equipment.action.".
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("com.miletor.shared.equipment.extra.EQUIPMENT", this.getId());
        extras.put("com.miletor.shared.equipment.extra.UUID", getGuidFromByteArray(uuid));
        extras.put("com.miletor.shared.equipment.extra.TYPE", BALL_CLASS_NAME);
        extras.put("com.miletor.shared.equipment.extra.VALUE", eventValue);
        extras.put("com.miletor.shared.equipment.extra.TIME", eventTime);

        Event event = eventService.createEvent("com.miletor.shared.equipment.category.SESSION",
                "com.miletor.shared.equipment.action." + evt.name(), extras);
        Log.d(TAG, "Firing event " + evt.name());
        eventService.fireEvent(event);
    }

    /**
     * evt is an index into the recognizer's available events, so 2 selects the third entry; an
     * index outside that array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void processEvent(String equipmentId, byte[] uuid, int evt, long eventTime, float eventValue) {
        this.processEvent(equipmentId, uuid, recognizer.availableEvents()[(evt)], eventTime, eventValue);
    }

    @Override
    public void didConnect() {
        Log.d(TAG, "didConnect with events " + BallManager.events);
        super.didConnect();
        // Keeps the array that is registered here so didDisconnect removes exactly the same
        // events, even if BallManager.events changes meanwhile.
        events = BallManager.events.toArray(new Classifier.EventType[0]);
        recognizer.addCallback(this.id, this.getMode(), this, events);
    }

    @Override
    public void didDisconnect(int code) {
        Log.d(TAG, "didDisconnect(" + code + ")");
        super.didDisconnect(code);
        // Skips unregistering when didConnect never got as far as registering.
        if (recognizer != null && events != null) {
            recognizer.removeCallback(this.id, this, events);
        }
    }

    /**
     * The first 8 bytes, read big-endian, become the most significant half and the next 8 the
     * least; fewer than 16 bytes throws BufferUnderflowException, and any bytes after that are
     * ignored.
     */
    private static String getGuidFromByteArray(byte[] bytes) {
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        long high = bb.getLong();
        long low = bb.getLong();
        UUID uuid = new UUID(high, low);
        return uuid.toString();
    }
}
