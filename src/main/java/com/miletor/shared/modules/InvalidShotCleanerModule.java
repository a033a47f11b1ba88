/*
 * Deletes stored shots that are not attached to a session, each time a persistence service is set.
 * The module subscribes to no events: getEventTypes is empty and getActions returns null for every
 * category, so setPersistenceService is where its only work happens.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Shot;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvalidShotCleanerModule extends AbstractModule {
    private static final String TAG = InvalidShotCleanerModule.class.getSimpleName();
    private static InvalidShotCleanerModule singleton = null;
    private static final Map<String, List<String>> ACTIONS = new HashMap<String, List<String>>();

    protected PersistenceService persistenceService;

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized InvalidShotCleanerModule getInstance() {
        if( singleton == null ) {
            singleton = new InvalidShotCleanerModule();
        }

        return singleton;
    }

    @Override
    public List<String> getEventTypes() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getActions(String eventType) {
        return ACTIONS.get(eventType);
    }

    public void setPersistenceService( PersistenceService persistenceService ) {
        this.persistenceService = persistenceService;

        cleanUp();
    }

    private void cleanUp() {
        //get all shots that have no session
        List<Shot> shots = persistenceService.get( Shot.class, "session == nil" );
        Log.d( TAG, "Cleaning up " + shots.size() + " shots" );

        //remove them all from persistence.
        for( Shot shot : shots ) {
            Log.d( TAG, "Cleaning up shot " + shot.getIdentifier() );
            persistenceService.remove( shot );
        }
    }

}
