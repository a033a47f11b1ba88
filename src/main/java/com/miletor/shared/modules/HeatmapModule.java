/*
 * Buffers location and orientation samples while a session runs. Each time the persistence store
 * reports a stored Shot, it attaches the samples nearest the shot's time to that shot as
 * Measurement objects and stores it again. Session events flip inSession, which gates the
 * add*Update methods. Store-update events drive onPersistenceStoreEvent, which claims each shot id
 * once and then runs addMeasurements over both buffers. Each buffer is emptied after use, so a
 * sample is attached to at most one shot, and setPersistenceService must be called before any
 * store event arrives.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Measurement;
import com.miletor.shared.model.Shot;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;

public abstract class HeatmapModule extends AbstractModule {

    private static final String TAG = HeatmapModule.class.getSimpleName();
    private static final Map<String, List<String>> ACTIONS;
    private static final int MAX_MEASUREMENTS = 10;
    private PersistenceService persistenceService;
    protected boolean inSession = false;
    private LinkedList<LocationEntry> locationEntries = new LinkedList<>();
    private LinkedList<OrientationEntry> orientationEntries = new LinkedList<>();
    /**
     * Ids of shots that already received measurements; the set is also the lock that makes the
     * check-and-claim below a single atomic step.
     */
    private HashSet<String> processedShotIds = new HashSet<>();

    static {
        Map<String, List<String>> aMap = new HashMap<String, List<String>>();
        aMap.put("com.miletor.shared.services.category.PERSISTENCE_STORE_EVENT", Arrays.asList("com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED"));
        aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList("com.miletor.basketball.wilson.action.SESSION_STARTED", "com.miletor.basketball.wilson.action.SESSION_ENDED"));

        ACTIONS = Collections.unmodifiableMap(aMap);
    }

    public void setPersistenceService(PersistenceService persistenceService) {
        this.persistenceService = persistenceService;
    }


    @Override
    public List<String> getEventTypes() {
        return new ArrayList<>(ACTIONS.keySet());
    }

    @Override
    public List<String> getActions(String eventType) {
        return ACTIONS.get(eventType);
    }

    @Override
    protected void onSessionEvent(Event event) {
        switch( event.getAction() ) {
            case "com.miletor.basketball.wilson.action.SESSION_ENDED":
                inSession = false;
                break;
            case "com.miletor.basketball.wilson.action.SESSION_STARTED":
                inSession = true;
                break;
        }
    }

    @Override
    protected void onPersistenceStoreEvent(Event event) {
        if( "com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED".equals( event.getAction() ) ) {
            Object type = event.getValue( "com.miletor.shared.services.extra.OBJECT_TYPE" );
            if( Shot.class.getSimpleName().equals( type ) ) {
                String shotId = event.getValue( "com.miletor.shared.services.extra.OBJECT_ID" ).toString();
                //the same shot may be reported more than once, so check for that here
                Shot shot;
                synchronized (processedShotIds) {
                    if( processedShotIds.contains( shotId ) ) {
                        Log.d(TAG, "Skipping shot " + shotId + " already processed.");
                        //shot already set a measurement, done here.
                        return;
                    }

                    // The shot is loaded inside the lock, so two reports of the same id cannot
                    // both pass the check before either one claims it.
                    shot = persistenceService.get(shotId, Shot.class);
                    //if a shot doesn't have a date, this is an invalid shot and we need to discard it
                    if (shot.getDate() == null) {
                        Log.d(TAG, "Skipping shot " + shotId + " missing date.");
                        // Returning before the claim leaves the id unrecorded, so a later report
                        // of the same shot is looked up again.
                        return;
                    }

                    //we'll claim it
                    processedShotIds.add(shotId);
                }

                addMeasurements(shot);

                persistenceService.store(shot);
            }
        }
    }

    protected void addMeasurements( Shot shot ) {
        addMeasurements( shot, orientationEntries );
        addMeasurements( shot, locationEntries );
    }

    /**
     * Finds the index of the first sample dated strictly after the shot, or size/2 if there is
     * none, and takes up to MAX_MEASUREMENTS samples around it. It then empties the buffer and
     * stores the shot. Example: with 20 samples and the first later one at index 12, start is 7
     * and end is 17; with no later sample, midpoint 10 gives 5 to 15, end exclusive.
     */
    protected void addMeasurements( Shot shot, LinkedList<? extends Entry> entries ) {
        Date shotTime = shot.getDate();
        int midpoint;

        ListIterator<? extends Entry> iterator = entries.listIterator();
        if( entries.size() == 0 ) {
            return;
        }

        midpoint = entries.size() / 2;
        while( iterator.hasNext() ) {
            Entry entry = iterator.next();
            if( entry.date.after( shotTime ) ) {
                // previousIndex is the index of the entry next just returned, which is the first
                // one after the shot; list order is treated as time order.
                midpoint = iterator.previousIndex();
                break;
            }

        }

        // Both bounds are clamped to the list, so near either end the window is shorter: midpoint
        // 2 in 20 samples gives 0 to 7, which is 7 samples.
        int start = Math.max(midpoint - ( MAX_MEASUREMENTS / 2 ), 0 );
        int end = Math.min( entries.size(), midpoint + ( MAX_MEASUREMENTS / 2 ) );

        addMeasurements(shot, start, end, entries);

        // Every buffered sample is dropped, including those outside the window, so the next shot
        // only sees samples collected after this one.
        entries.clear();
        persistenceService.store( shot );
    }

    protected void addMeasurements( Shot shot, int start, int end, LinkedList<? extends Entry> entries ) {
        for( int i = start; i < end; i++ ) {
            addMeasurement( shot, entries.get( i ) );
        }
    }

    protected void addMeasurement( Shot shot, Entry measurementHolder ) {
        // Dispatch is on the exact runtime class, so an instance of a further subclass of either
        // entry type adds no measurement.
        Class measurementType = measurementHolder.getClass();
        if( OrientationEntry.class == measurementType ) {
            addMeasurement( shot, (OrientationEntry) measurementHolder );
        }
        if( LocationEntry.class == measurementType ) {
            addMeasurement( shot, (LocationEntry) measurementHolder );
        }
    }

    protected void addMeasurement( Shot shot, OrientationEntry measurementHolder ) {
        addMeasurement( shot, measurementHolder.date, "orientation", measurementHolder.orientation );
    }

    /**
     * Each location sample yields three measurements sharing its date, so a full window of 10
     * location samples adds 30.
     */
    protected void addMeasurement( Shot shot, LocationEntry measurementHolder ) {
        addMeasurement( shot, measurementHolder.date, "lat", measurementHolder.lat );
        addMeasurement( shot, measurementHolder.date, "lon", measurementHolder.lon );
        addMeasurement( shot, measurementHolder.date, "acc", measurementHolder.accuracy );
    }

    /**
     * Creates the Measurement through the persistence service under a fresh random UUID; storing
     * the shot is left to the callers.
     */
    protected void addMeasurement( Shot shot, Date date, String type, double value ) {
        Measurement m = persistenceService.newInstance( Measurement.class, UUID.randomUUID().toString() );
        m.setDate( date );
        m.setType( type );
        m.setValue( value );

        shot.addMeasurement( m );
    }

    protected void addLocationUpdate( LocationEntry measurementHolder ) {
        //only collected while a session is running
        if( inSession ) {
            locationEntries.add( measurementHolder );
        }
    }

    protected void addOrientationUpdate( OrientationEntry measurementHolder ) {
        if( inSession ) {
            orientationEntries.add( measurementHolder );
        }
    }

    class Entry {
        Date date;
    }

    class OrientationEntry extends Entry {
        float orientation;

        public OrientationEntry( Date date, float orientation ){
            this.date = date;
            this.orientation = orientation;
        }
    }

    class LocationEntry extends Entry {
        double lat;
        double lon;
        float accuracy;

        public LocationEntry( Date date, double lat, double lon, float accuracy ){
            this.date = date;
            this.lat = lat;
            this.lon = lon;
            this.accuracy = accuracy;
        }
    }

}
