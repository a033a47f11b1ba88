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

/**
 * This class defines that location data can be recorded.
 */
public abstract class AbstractGpsModule extends AbstractModule {

	private static final String TAG = AbstractGpsModule.class.getSimpleName();

	// post actions that this listener listens to, group by event category
	protected final static Map<String, List<String>> ACTIONS;
	static {
		// Event type maps to the actions wanted for it. getActions returns null for any type not
		// listed here.
		Map<String, List<String>> aMap = new HashMap<>();
		aMap.put("com.miletor.shared.services.category.LOCATION_EVENT", Arrays.asList(
				"com.miletor.shared.services.action.LOCATION_UPDATED"));
		aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList(
				"com.miletor.basketball.wilson.action.SESSION_STARTED",
				"com.miletor.basketball.wilson.action.SESSION_ENDED"));
		// The wrapped map cannot be changed later, and the static ACTIONS is shared by every
		// subclass.
		ACTIONS = Collections.unmodifiableMap(aMap);
	}

	@Override
	public List<String> getEventTypes() {
		return new ArrayList<>(ACTIONS.keySet());
	}

	@Override
	public List<String> getActions(String eventType) {
		return ACTIONS.get(eventType);
	}

	// the service that is used to start location updates upon
	protected LocationService locationService;
	// the last known location of the user
	protected double lastKnownLatitude = 0;
	protected double lastKnownLongitude = 0;

	// this module is in a session
	private boolean inSession = false;

	/**
	 * Sets the service that is used when location updates are required.
	 *
	 * @param locationService the location service
	 */
	public void setLocationService(LocationService locationService) {
		this.locationService = locationService;
	}

	@Override
	protected void onSessionEvent(Event event) {
		switch (event.getAction()) {
		case "com.miletor.basketball.wilson.action.SESSION_STARTED": {
			// inSession is set before starting because startLocationUpdates does nothing unless it
			// is true.
			inSession = true;
			startLocationUpdates();
			break;
		}
		case "com.miletor.basketball.wilson.action.SESSION_ENDED": {
			inSession = false;
			locationService.stopLocationUpdates();
			break;
		}}
	}

	@Override
	protected void onLocationEvent(Event event) {
		Log.d(this.getClass().getSimpleName(), "onLocationEvent, action: " + event.getAction());
		switch (event.getAction()) {
		case "com.miletor.shared.services.action.LOCATION_UPDATED": {
			// The extras are parsed through toString, so a Double or a numeric String both work. A
			// missing extra or a non-numeric value throws.
			lastKnownLatitude = Double.parseDouble(event.getValue("com.miletor.shared.services.extra.LATITUDE").toString());
			lastKnownLongitude = Double.parseDouble(event.getValue("com.miletor.shared.services.extra.LONGITUDE").toString());
			// The stored fields are updated before the hook runs, so subclasses can read either
			// the arguments or the fields.
			onLocationUpdated(lastKnownLatitude, lastKnownLongitude, event.getDetails());
			break;
		}}
	}

	/**
	 * Called when an updates on the location of the user
	 * is received.
	 *
	 * @param latitude the latitude
	 * @param longitude the longitude
	 */
	protected void onLocationUpdated(double latitude, double longitude, Map<String, Object> details) {

	}

	/**
	 * Starts location update.
	 */
	protected void startLocationUpdates() {
		// Outside a session this is a no-op, so subclasses may call it at any time.
		if (inSession) {
			locationService.startLocationUpdates();
		}
	}
}
