/*
 * Turns coordinates reported by subclasses into location events fired through the injected
 * EventService, and starts or stops updates as the app goes to the background or foreground.
 * Subclasses call onLocationUpdate, and setEventService must run first because the update path
 * uses eventService directly.
 */
package com.miletor.shared.services;

import com.miletor.shared.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLocationService implements LocationService {
    private static final String TAG = AbstractLocationService.class.getSimpleName();
    protected EventService eventService;

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    /**
     * Stamps the fix with the current wall-clock time and starts from an empty details map.
     */
    protected void onLocationUpdate(double latitude, double longitude) {
        Map<String, Object> details = new HashMap<>();
        onLocationUpdate(System.currentTimeMillis(), latitude, longitude, details);
    }

    /**
     * Writes time, latitude and longitude into the caller's map under EXTRA_PREFIX keys, so the
     * passed map is changed and same-named entries are overwritten.
     */
    protected void onLocationUpdate(long time, double latitude, double longitude, Map<String, Object> details) {
        Log.d(TAG, "got location time: " + time + " lat: " + latitude + ", lon: " + longitude);

        details.put(EXTRA_PREFIX + "TIME", new Long(time));
        details.put(EXTRA_PREFIX + "LATITUDE", new Double(latitude));
        details.put(EXTRA_PREFIX + "LONGITUDE", new Double(longitude));

        final String eventCategory = EVENT_PREFIX + "LOCATION_EVENT";
        final String action = ACTION_PREFIX + "LOCATION_UPDATED";

        Event event = eventService.createEvent(eventCategory, action, details);
        eventService.fireEvent(event);
    }

    /**
     * Any other action is ignored.
     */
    protected void onOSEvent(Event event) {
        switch (event.getAction())
        {
            case "com.miletor.shared.services.action.ENTER_BACKGROUND":
                stopLocationUpdates();
                break;
            case "com.miletor.shared.services.action.ENTERED_FOREGROUND":
                startLocationUpdates();
                break;
        }
    }
}
