/*
 * Keeps a rolling log of the most recent events and passes each event to the base class for
 * dispatch, subscribing to every category and action through the "__any" entries. Auth events that
 * carry a user id go to the abstract setUserID, which subclasses implement along with the
 * application id setter and manager start.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public abstract class HockeyAppModule extends AbstractModule {

    private static final String TAG = HockeyAppModule.class.getSimpleName();
    protected int DEFAULT_LOG_SIZE = 50;
    protected ConcurrentLinkedDeque<Event> eventLog = new ConcurrentLinkedDeque<>();
    protected int size = DEFAULT_LOG_SIZE;

    @Override
    public List<String> getEventTypes() {
        return Arrays.asList("__any");
    }

    @Override
    public List<String> getActions( String eventType ) {
        return Arrays.asList("__any");
    }

    @Override
    public void onEvent( Event event ) {
        eventLog.add( event );
        // At most one old event is dropped per new one, so lowering the size with setLogSize does
        // not shrink a longer log; a size of 0 leaves the log empty after each add.
        if( eventLog.size() > size ) {
            eventLog.poll();
        }

        super.onEvent( event );
    }

    // Hook into Auth events.
    @Override
    protected void onAuthEvent( Event event ) {
        if( "com.miletor.basketball.wilson.category.AUTH_EVENT".equals( event.getType() ) && event.getValue( "com.miletor.basketball.wilson.extra.USER_ID" ) != null){
            setUserID( event.getValue( "com.miletor.basketball.wilson.extra.USER_ID" ).toString() );
        }
    }

    @Override
    public EventListener.Priority getPriority() {
        return EventListener.Priority.BACKGROUND;
    }

    // Core methods which concrete implementations must implement.
    // Set Application ID
    public abstract void setApplicationID( String id );
    // Set User ID
    public abstract void setUserID( String id );
    // Start the manager
    public abstract void startManager();

    public void setLogSize( int size ) {
        this.size = size;
    }

    /**
     * Joins the logged events oldest first, one per line.
     */
    protected String getEventLog() {
        StringBuilder sb = new StringBuilder();
        for( Event e : eventLog ) {
            sb.append( e.toString() );
            sb.append( "\n" );
        }

        return sb.toString();
    }

}
