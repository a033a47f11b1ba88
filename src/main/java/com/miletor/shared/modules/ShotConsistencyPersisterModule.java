/*
 * Attaches the acceleration trace recorded during a shot to the persisted Shot as Measurement
 * objects. On a shot-taken game event it asks the ball's shot recognizer for the trace. If the
 * Shot is not stored yet, the trace waits in the measurements map, keyed by shot id, and is
 * written when a persistence-store update for that shot arrives. Session start and end events set
 * and clear the current session, and store events are ignored while no session is active.
 * Simulation balls are skipped entirely.
 */
package com.miletor.shared.modules;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.equipment.model.impl.SimulationBall;
import com.miletor.shared.model.Measurement;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Shot;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.shotclassifier.ShotRecognizer;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShotConsistencyPersisterModule
        extends AbstractModule {
    /**
     * Action and extras read in onGameEvent; the UUID extra carries the id of the shot just taken.
     */
    private static final String ACTION_GAME_SHOT_TAKEN = "com.miletor.basketball.wilson.action.SHOT_TAKEN";
    private static final String EXTRA_GAME_BALL = "com.miletor.basketball.wilson.extra.BALL";
    private static final String EXTRA_GAME_UUID = "com.miletor.basketball.wilson.extra.UUID";
    private static final String GAME_EVENT = "com.miletor.basketball.wilson.category.GAME_EVENT";

    private static final String SESSION_TYPE = "Session";
    private static final String SHOT_TYPE = "Shot";

    private static final String TAG = ShotConsistencyPersisterModule.class.getSimpleName();

    /**
     * Accelerations during shots which need to be stored but are waiting for the shot to be persisted
     */
    private Map<String, float[]> measurements = new HashMap<>();

    /**
     * Event category mapped to the actions this module listens for; getEventTypes returns the
     * keys, and getActions returns a category's list, or null for a category not in the map.
     */
    private static final Map<String, List<String>> ACTIONS;

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static ShotConsistencyPersisterModule singleton = null;

    /**
     * Both services are injected through setters and must be set before events arrive, because the
     * handlers call them directly.
     */
    private PersistenceService persistenceService;
    private BallManager ballManager;
    /**
     * A non-null value marks an active session; onPersistenceStoreEvent returns early without one.
     */
    private String currentSessionId;
    /**
     * Id of the most recent shot; the single-argument storeMeasurements keys both its lookup and
     * its parking on this value.
     */
    private String currentShotId;
    private Session currentSession;

    static {
        Map<String, List<String>> actions = new HashMap<>();
        actions.put(GAME_EVENT, Arrays.asList(ACTION_GAME_SHOT_TAKEN));
        actions.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList(
                "com.miletor.basketball.wilson.action.SESSION_STARTED",
                "com.miletor.basketball.wilson.action.SESSION_ENDED"
        ));
        actions.put("com.miletor.shared.services.category.PERSISTENCE_STORE_EVENT", Arrays.asList(
                "com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED"
        ));
        ACTIONS = Collections.unmodifiableMap(actions);
    }

    protected ShotConsistencyPersisterModule() {
        super();
        Log.d(TAG, "testing");
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ShotConsistencyPersisterModule getInstance() {
        if (singleton == null)
            singleton = new ShotConsistencyPersisterModule();
        return singleton;
    }

    public void setPersistenceService(final PersistenceService persistenceService) {
        this.persistenceService = persistenceService;
    }

    public void setBallManager(final BallManager ballManager) {
        this.ballManager = ballManager;
    }

    @Override
    public List<String> getEventTypes() {
        // Returns a fresh list, so callers cannot change the shared action map through it.
        return new ArrayList<>(ACTIONS.keySet());
    }

    @Override
    public List<String> getActions(String type) {
        return ACTIONS.get(type);
    }

    @Override
    public EventListener.Priority getPriority() {
        return EventListener.Priority.BACKGROUND;
    }

    @Override
    protected void onSessionEvent(Event event) {
        switch (event.getAction()) {
            case "com.miletor.basketball.wilson.action.SESSION_STARTED":
                currentSessionId = event.getValue("com.miletor.basketball.wilson.extra.UUID").toString();
                currentSession = persistenceService.get(currentSessionId, Session.class);
                // A new session drops any traces still waiting from the previous one.
                measurements.clear();
                break;
            case "com.miletor.basketball.wilson.action.SESSION_ENDED":
                currentSessionId = null;
                currentSession = null;
                break;
        }
    }

    @Override
    protected void onPersistenceStoreEvent(Event event) {
        if (currentSessionId == null)
            return;

        switch (event.getAction()) {
            case "com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED":
                Object objectType = event.getValue("com.miletor.shared.services.extra.OBJECT_TYPE");
                String objectId = event.getValue("com.miletor.shared.services.extra.OBJECT_ID").toString();
                if (objectType == null || objectId == null)
                    return;

                switch (objectType.toString()) {
                    case SESSION_TYPE:
                        // Reloads the session only when the lookup at session start returned null,
                        // meaning the session was stored after it started.
                        if (objectId.equals(currentSessionId) && currentSession == null) {
                            currentSession = persistenceService.get(currentSessionId, Session.class);
                        }
                        break;

                    case SHOT_TYPE:
                        // remove takes the trace out of the map before it is written, so each
                        // waiting trace is stored at most once.
                        if (measurements.containsKey(objectId)) {
                            Shot shot = persistenceService.get(objectId, Shot.class);
                            storeMeasurements(measurements.remove(objectId), shot);
                        }
                        break;
                }
                break;
        }
    }


    @Override
    protected void onGameEvent(Event event) {
        switch (event.getAction()) {
            case ACTION_GAME_SHOT_TAKEN:
                currentShotId = event.getValue(EXTRA_GAME_UUID).toString();
                final String shotBallId = event.getValue(EXTRA_GAME_BALL).toString();

                float[] acceleration = null;
                Ball ball = (Ball) ballManager.findEquipment(shotBallId);
                // Simulation balls yield no trace, so nothing is stored or parked for them.
                if (!(ball instanceof SimulationBall)) {
                    if (ball.getId().equals(shotBallId)) {
                        Log.d(TAG, "Requesting acceleration during shot");
                        // The shot id string is parsed as a UUID to ask the recognizer for the
                        // samples captured during that shot.
                        acceleration = ((ShotRecognizer) ball.getShotRecognizer()).getAccelerationDuringShot(UUID.fromString(currentShotId));
                    }
                    storeMeasurements(acceleration);
                }
                break;
        }
    }

    private void storeMeasurements(final float[] acceleration) {
        // A null trace arrives when the ball id did not match or the recognizer had nothing for
        // the shot.
        if (acceleration == null) {
            Log.d(TAG, "Trying to store null acceleration during shot");
            return;
        }

        final Shot shot = persistenceService.get(currentShotId, Shot.class);
        // The Shot is not persisted yet, so the trace is parked until a store-updated event for
        // this id completes it.
        if (shot == null) {
            measurements.put(currentShotId, acceleration);
        } else {
            storeMeasurements(acceleration, shot);
        }
    }

    private void storeMeasurements(final float[] acceleration, final Shot shot) {
        // Adds one Measurement per sample, then stores the shot once with all of them attached.
        for (int i = 0; i < acceleration.length; i++) {
            storeMeasurement(i, acceleration[i], shot, acceleration.length);
        }

        persistenceService.store(shot);
    }

    private void storeMeasurement(final int i, final double value, final Shot shot, final int totalCount) {
        final Measurement measurement = persistenceService.newInstance(Measurement.class, UUID.randomUUID().toString());
        measurement.setType("TOTAL_" + i);
        // Samples are dated 20 ms apart, ending 20 ms before the shot time; with 3 samples and a
        // shot at t, TOTAL_0, TOTAL_1 and TOTAL_2 get t-60, t-40 and t-20 ms.
        measurement.setDate(new Date(shot.getDate().getTime() - (totalCount - i) * 20));
        measurement.setValue(value);
        measurement.setEquipment(shot.getEquipment());
        shot.addMeasurement(measurement);
    }
}
