package com.miletor.shared.services;

import java.util.Map;

public interface LocationService extends AbstractService {
	/**
	 * These keys share EventService's extra prefix, so a new suffix must not repeat one there:
	 * NAME is already taken and VENUE_NAME is distinct.
	 */
	public final static String EXTRA_LATITUDE = "com.miletor.shared.services.extra.LATITUDE";
	public final static String EXTRA_LONGITUDE = "com.miletor.shared.services.extra.LONGITUDE";
    public static final String EXTRA_VENUE_ID = "com.miletor.shared.services.extra.VENUE_ID";
    public static final String EXTRA_VENUE_NAME = "com.miletor.shared.services.extra.VENUE_NAME";
    public static final String EXTRA_ALERT_ID = "com.miletor.shared.services.extra.ALERT_ID";

    /**
     * Action names share EventService's action prefix, so the same uniqueness rule applies.
     */
    public static final String ACTION_LOCATION_UPDATED = "com.miletor.shared.services.action.LOCATION_UPDATED";
    public static final String ACTION_VENUE_UPDATED = "com.miletor.shared.services.action.VENUE_UPDATED";
    public static final String ACTION_LOCATION_ENTERED = "com.miletor.shared.services.action.LOCATION_ENTERED";
    public static final String ACTION_LOCATION_EXITED = "com.miletor.shared.services.action.LOCATION_EXITED";
    
    /**
     * Category counterpart of EventService.OS_EVENT.
     */
    public static final String LOCATION_EVENT = "com.miletor.shared.services.category.LOCATION_EVENT";

	/**
	 * Start receiving location updates
	 */
	public abstract void startLocationUpdates();
	
	/**
	 * Stop receiving location updates
	 */
	public abstract void stopLocationUpdates();
	
	/**
	 * Add a new location alert
	 * @param lat latitude of the location
	 * @param lng longitude of the location
	 * @param radius radius of the location
	 * @param additionalData additional data for the alert
	 */
	public abstract void addLocationAlert(double lat, double lng, float radius, Map additionalData);
}
