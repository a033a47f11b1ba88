/*
 * Turns location updates into a venue lookup. A LOCATION_UPDATED event's latitude and longitude
 * are formatted into a venue search URL, which is fetched through the networking service with this
 * module as callback. On success, the first venue in the JSON response is fired as a VENUE_UPDATED
 * event with its id and name. The module is a lazily created singleton, and setNetworkingService
 * must be called before a location event arrives. failure and notModified only log.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Identifiable;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.NetworkingService;
import com.miletor.shared.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONObject;

public class FourSquareModule extends AbstractModule implements NetworkingService.LastModifiedCallback {

    /**
     * Its two %s placeholders take latitude first, then longitude. Result count and search radius
     * are fixed in the query.
     */
    protected static final String REQUEST_URL = "https://api.foursquare.com/v2/venues/search" +
                        "?ll=%s,%s" +
                        "&llAcc=14.0" +
                        "&limit=10" +
                        "&radius=100" +
                        "&client_id=YOUR_CLIENT_ID" +
                        "&client_secret=YOUR_CLIENT_SECRET" +
                        "&categoryId=4bf58dd8d48988d1e1941735,4f4528bc4b90abdf24c9de85" +
                        "&v=20141125";
    private static final String TAG = FourSquareModule.class.getSimpleName();

    // Singleton module
    private static FourSquareModule singleton = null;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    static public synchronized FourSquareModule getInstance() {
        if (singleton == null) {
            singleton = new FourSquareModule();
        }
        return singleton;
    }

    protected NetworkingService networkingService;

    protected FourSquareModule() {

    }

    /**
     * Subscribes only to location events. getActions then narrows these to LOCATION_UPDATED.
     */
    public List<String> getEventTypes() {
        return Arrays.asList("com.miletor.shared.services.category.LOCATION_EVENT");
    }

    /**
     * Maps each event type to the actions handled. The map is unmodifiable, and getActions returns
     * null for any other type.
     */
    private static final Map<String, List<String>> ACTIONS;

    static {
        Map<String, List<String>> aMap = new HashMap<String, List<String>>();
        aMap.put("com.miletor.shared.services.category.LOCATION_EVENT", Arrays.asList("com.miletor.shared.services.action.LOCATION_UPDATED"));
        ACTIONS = Collections.unmodifiableMap(aMap);
    }

    public List<String> getActions(String eventType) {
        return ACTIONS.get(eventType);
    }

    public void setNetworkingService(NetworkingService networkingService) {
        this.networkingService = networkingService;
    }

    /**
     * Only LOCATION_UPDATED is acted on, and any other action falls through the switch unhandled.
     */
    protected void onLocationEvent(Event event) {
        String action = event.getAction();
        switch (action) {
            case "com.miletor.shared.services.action.LOCATION_UPDATED" : {
                Log.d(TAG, "got long: " + event.getValue("com.miletor.shared.services.extra.LONGITUDE") + ", lat: " + event.getValue("com.miletor.shared.services.extra.LATITUDE"));
                // Latitude is passed first to match the ll=lat,lon order of the template.
                String url = String.format(REQUEST_URL, event.getValue("com.miletor.shared.services.extra.LATITUDE").toString(), event.getValue("com.miletor.shared.services.extra.LONGITUDE").toString());

                // The result arrives later through success, failure or notModified on this object.
                // The fixed FourSquareIdentifier is what those callbacks log.
                networkingService.get(url, new Date(), new FourSquareIdentifier(), null, this);
            }
        }
    }

    @Override
    public void success(Identifiable identifier, String response, Date lastModifiedDate, String etag) {
        // Any exception from parsing or from looking up keys, such as a missing "response" or an
        // empty venues array, is caught and only logged, and then no VENUE_UPDATED event is fired.
        try {
            JSONObject venue = new JSONObject(response);
            venue = (JSONObject)venue.get("response");
            if (venue != null) {
                // Only the first venue in the result list is used.
                venue = (JSONObject)venue.getJSONArray("venues").get(0);
                if (venue != null) {
                    Log.d(TAG, "Got venue: " + venue.get("name") + " with id: " + venue.get("id"));
                }
            }
            // Id and name are passed as strings under the VENUE_ID and VENUE_NAME extras of a
            // location-category event.
            Map<String, Object> details = new HashMap<>();
            details.put("com.miletor.shared.services.extra.VENUE_ID", venue.get("id").toString());
            details.put("com.miletor.shared.services.extra.VENUE_NAME", venue.get("name").toString());
            eventService.fireEvent(eventService.createEvent("com.miletor.shared.services.category.LOCATION_EVENT", "com.miletor.shared.services.action.VENUE_UPDATED", details));
        } catch (Exception ioe) {
            Log.d(TAG, "Got exception: " + ioe);
        }
    }

    @Override
    public void failure(Identifiable identifier) {
        Log.d(TAG, "Resolving location with " + identifier.getIdentifier() + " failed");
    }

    @Override
    public void notModified(Identifiable identifier, Date lastModifiedDate, String etag) {
        Log.d(TAG, "The location with " + identifier.getIdentifier() + " has not been updated");
    }

    /**
     * Gives each request the same fixed identifier. Its other members return null or ignore input.
     */
    private class FourSquareIdentifier implements Identifiable {
        @Override
        public String getIdentifier() {
            return "123456789";
        }

        @Override
        public void setIdentifier(String s) {

        }

        @Override
        public Long getId() {
            return null;
        }

        @Override
        public void setId(Long aLong) {

        }

        @Override
        public List<Entity> getReferences() {
            return null;
        }

        @Override
        public Map<Class<? extends Entity>, String> getReferenceIdentifiers() {
            return null;
        }

        @Override
        public <T extends Entity> void setReference(Class<T> tClass, T t) {

        }
    }

}
