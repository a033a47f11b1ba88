/*
 * Starts and stops device location updates from session, OS and venue events. Updates start only
 * while a session is active, when the session begins or the app returns to the foreground. They
 * stop when the session ends, the app goes to the background, or a venue has been found. The
 * module is a lazily created singleton, and setLocationService must be called before any of these
 * events arrive.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.LocationService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpsModule extends AbstractModule {

    private static final String TAG = GpsModule.class.getSimpleName();

    // singleton
    private static GpsModule singleton = null;

    public static synchronized GpsModule getInstance() {
        if (singleton == null) {
            singleton = new GpsModule();
        }
        return singleton;
    }

    protected GpsModule() {

    }

    /**
     * Lists the event types subscribed to and their actions. The action strings must match the
     * case labels in the handlers exactly, or those handlers never run.
     */
    private static final Map<String, List<String>> ACTIONS;

    static {
        Map<String, List<String>> aMap = new HashMap<String, List<String>>();
        aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList("com.miletor.basketball.wilson.action.SESSION_STARTED", "com.miletor.basketball.wilson.action.SESSION_ENDED"));
        aMap.put("com.miletor.shared.services.category.LOCATION_EVENT", Arrays.asList("com.miletor.shared.services.action.VENUE_UPDATED"));
        aMap.put("com.miletor.shared.services.category.OS_EVENT", Arrays.asList("com.miletor.shared.services.action.ENTER_BACKGROUND", "com.miletor.shared.services.action.ENTERED_FOREGROUND"));
        ACTIONS = Collections.unmodifiableMap(aMap);
    }

    public List<String> getEventTypes() {
        return new ArrayList<>(ACTIONS.keySet());
    }

    public List<String> getActions(String eventType) {
        return ACTIONS.get(eventType);
    }

    protected LocationService locationService;

    public void setLocationService(LocationService locationService) {
        this.locationService = locationService;
    }

    /**
     * Set only by session events. It gates startLocationUpdates, so OS events alone never start
     * tracking.
     */
    private boolean inSession = false;

    protected void onOSEvent(Event event) {
        switch (event.getAction()) {
            case "com.miletor.shared.services.action.ENTERED_FOREGROUND" :
                // Resumes updates only if a session is in progress.
                startLocationUpdates();
                break;
            case "com.miletor.shared.services.action.ENTER_BACKGROUND" :
                // Stops updates but leaves inSession unchanged, so returning to the foreground
                // during a session restarts them.
                locationService.stopLocationUpdates();
                break;
            default : break;
        }
    }

    protected void onSessionEvent(Event event) {
        switch (event.getAction()) {
            case "com.miletor.basketball.wilson.action.SESSION_STARTED" :
                // start location updates
                inSession = true;
                startLocationUpdates();
                break;
            case "com.miletor.basketball.wilson.action.SESSION_ENDED" :
                // stop location updates
                inSession = false;
                locationService.stopLocationUpdates();
                break;
            default :
                break;
        }
    }

    protected void onLocationEvent(Event event) {
        String action = event.getAction();
        Log.d(TAG, "onLocationEvent, action: " + event.getAction());
        switch (action) {
            case "com.miletor.shared.services.action.VENUE_UPDATED" : {
                // venue found, no further location updates needed
                Log.d(TAG, "stopping location updates");
                // A venue ends updates for now. A later foreground event in the same session still
                // restarts them.
                locationService.stopLocationUpdates();
                break;
            }
        }
    }

    protected void startLocationUpdates() {
        if (inSession) {
            locationService.startLocationUpdates();
        }
    }
}
