/*
 * Turns session and game events into local notifications that are sent only while the device is
 * locked. OS events toggle deviceLocked, and SESSION_START records the game name used to build
 * title and text keys. SESSION_STARTED resets the make and attempt counts, while game events track
 * the elapsed timer and count shots. notify sends an OS_EVENT NOTIFY event through eventService;
 * the create helpers and replay/end/pause/resume instead fire UI events that carry the game.
 * Subclasses supply requestAuthorization and buildLocalizedString.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LockScreenNotifierModule extends AbstractModule {
    private static final String TAG = LockScreenNotifierModule.class.getSimpleName();
    private static final String ACTION_GAME_SHOT_CLASSIFIED = "com.miletor.basketball.wilson.action.SHOT_CLASSIFIED";
    private static final String ACTION_TIMER_UPDATED = "com.miletor.basketball.wilson.action.TIMER_UPDATED";

    private static final String GAME_EVENT = "com.miletor.basketball.wilson.category.GAME_EVENT";
    private static final String EXTRA_GAME_MAKE = "com.miletor.basketball.wilson.extra.MAKE";
    private static final String EXTRA_SECONDS = "com.miletor.basketball.wilson.extra.SECONDS";

    private static final String NOTIFICATION_CATEGORY = "lockScreenNotification";
    protected static final String SHOT_CLASSIFIED_CATEGORY = "shotClassifiedNotification";
    protected static final String GAME_PAUSED_CATEGORY = "gamePausedNotification";
    protected static final String END_OF_GAME_CATEGORY = "endOfGameNotification";

    private static LockScreenNotifierModule singleton = null;
    /**
     * SESSION_START and SESSION_STARTED are both subscribed and handled as separate steps: the
     * first records the game, the second resets counts.
     */
    private static final Map<String, List<String>> ACTIONS;

    /**
     * Game name from the last SESSION_START; until one arrives it is null, and the concatenated
     * keys below then begin with "null".
     */
    private String game;
    private int attempts = 0;
    private int makes = 0;
    /**
     * Elapsed seconds from the latest TIMER_UPDATED; it is not reset when a session starts.
     */
    private int timer = 0;
    private boolean deviceLocked = false;

    @Override
    public List<String> getEventTypes() {
        return new ArrayList<>(ACTIONS.keySet());
    }

    @Override
    public List<String> getActions(String eventType) {
        return ACTIONS.get(eventType);
    }

    static {
        Map<String, List<String>> aMap = new HashMap<String, List<String>>();
        aMap.put(GAME_EVENT, Arrays.asList(ACTION_GAME_SHOT_CLASSIFIED, ACTION_TIMER_UPDATED));
        aMap.put("com.miletor.shared.services.category.OS_EVENT", Arrays.asList("com.miletor.shared.services.action.DEVICE_LOCKED", "com.miletor.shared.services.action.DEVICE_UNLOCKED"));
        aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList("com.miletor.basketball.wilson.action.SESSION_START", "com.miletor.basketball.wilson.action.SESSION_STARTED", "com.miletor.basketball.wilson.action.SESSION_FINALIZED", "com.miletor.basketball.wilson.action.SESSION_ACTIVATE_BALL", "com.miletor.basketball.wilson.action.SESSION_PAUSED"));

        ACTIONS = Collections.unmodifiableMap(aMap);
    }

    /**
     * Only the lock and unlock actions change state; the flag starts false, so nothing is sent
     * until a DEVICE_LOCKED event arrives.
     */
    @Override
    protected void onOSEvent( Event event ) {
        switch( event.getAction() ) {
            case "com.miletor.shared.services.action.DEVICE_LOCKED":
                deviceLocked = true;
                break;
            case "com.miletor.shared.services.action.DEVICE_UNLOCKED":
                deviceLocked = false;
                break;
        }
    }

    @Override
    protected void onSessionEvent( Event event ) {
        switch( event.getAction() ) {
            case "com.miletor.basketball.wilson.action.SESSION_START":
                //request authorization to send notifications
                requestAuthorization();

                // The GAME extra must be present, since its toString is called directly.
                game = event.getValue( "com.miletor.basketball.wilson.extra.GAME" ).toString();
                break;
            case "com.miletor.basketball.wilson.action.SESSION_STARTED":
                //reset shots
                attempts = 0;
                makes = 0;
                break;
            case "com.miletor.basketball.wilson.action.SESSION_FINALIZED":
                // These notifications pass the concatenated key itself as the alert text, whereas
                // shot classification goes through buildLocalizedString.
                notify( game + "_name", game + "_notification_session_end", "buzzer.caf", END_OF_GAME_CATEGORY );
                break;
            case "com.miletor.basketball.wilson.action.SESSION_ACTIVATE_BALL":
                // Uses the three-argument notify, so it falls back to the general
                // lockScreenNotification category.
                notify( game + "_name", game + "_notification_spin_the_ball", "spin.caf" );
                break;
            case "com.miletor.basketball.wilson.action.SESSION_PAUSED":
                notify( game + "_name", game + "_notification_session_paused", "buzzer.caf", GAME_PAUSED_CATEGORY );
                break;
        }
    }

    @Override
    protected void onGameEvent( Event event ) {
        switch( event.getAction() ) {
            case ACTION_TIMER_UPDATED:
                // A value whose string form is not an integer throws NumberFormatException here.
                timer = Integer.parseInt( event.getValue( EXTRA_SECONDS ).toString() );
                break;
            case ACTION_GAME_SHOT_CLASSIFIED:
                // Splits elapsed seconds into minutes and seconds and drops whole hours: 125 gives
                // 2 and 5, and 3725 also gives 2 and 5.
                int m = ( timer / 60 ) % 60;
                int s = timer % 60;

                String sound = "miss.caf";
                Object o = event.getValue( EXTRA_GAME_MAKE );
                // A make is either the string "1" or Boolean true; anything else counts as a miss,
                // and a missing extra throws on toString.
                if( o.toString().equals( "1" ) || o.equals( true ) ) {
                    makes++;
                    sound = "make.caf";
                }
                // Attempts are counted even while unlocked, because notify decides whether to send
                // only after this point.
                attempts++;
                // The localized template receives minutes, seconds, makes and attempts in that
                // order.
                notify(game + "_name", buildLocalizedString(game + "_notification_shot_classification", m, s, makes, attempts), sound, SHOT_CLASSIFIED_CATEGORY);
                break;
        }
    }

    /**
     * Creates a game pause event
     * @return Event event
     */
    protected Event createGamePauseEvent() {
        Map<String,Object> details = new HashMap<String, Object>();
        // Falls back to "FR" when no SESSION_START has set a game; the other three create methods
        // do the same.
        details.put( "com.miletor.basketball.wilson.extra.GAME", game == null ? "FR" : game );
        return eventService.createEvent( "com.miletor.basketball.wilson.category.UI_EVENT", "com.miletor.basketball.wilson.action.GAME_PAUSE", details );
    }

    /**
     * Creates a game end event
     * @return Event event
     */
    protected Event createGameEndEvent() {
        Map<String,Object> details = new HashMap<String, Object>();
        details.put( "com.miletor.basketball.wilson.extra.GAME", game == null ? "FR" : game );
        return eventService.createEvent( "com.miletor.basketball.wilson.category.UI_EVENT", "com.miletor.basketball.wilson.action.GAME_END", details );
    }

    /**
     * Creates a replay event
     * @return Event event
     */
    protected Event createReplayEvent() {
        Map<String,Object> details = new HashMap<String, Object>();
        details.put( "com.miletor.basketball.wilson.extra.GAME", game == null ? "FR" : game );
        // Replay is expressed as a GAME_START UI event.
        return eventService.createEvent( "com.miletor.basketball.wilson.category.UI_EVENT", "com.miletor.basketball.wilson.action.GAME_START", details );
    }

    /**
     * Creates a game resume event
     * @return Event event
     */
    protected Event createGameResumeEvent() {
        Map<String,Object> details = new HashMap<String, Object>();
        details.put( "com.miletor.basketball.wilson.extra.GAME", game == null ? "FR" : game );
        return eventService.createEvent( "com.miletor.basketball.wilson.category.UI_EVENT", "com.miletor.basketball.wilson.action.GAME_RESUME", details );
    }

    /**
     * Sends a replay event.
     */
    protected void replay() {
        Log.d( TAG, "Replay called" );
        eventService.fireEvent( createReplayEvent() );
    }

    /**
     * Sends an end event
     */
    protected void end() {
        Log.d( TAG, "End called" );
        eventService.fireEvent( createGameEndEvent() );
    }

    /**
     * Sends a pause event
     */
    protected void pause() {
        Log.d( TAG, "Pause called" );
        eventService.fireEvent( createGamePauseEvent() );
    }

    /**
     * Sends a resume event
     */
    protected void resume() {
        Log.d( TAG, "Resume called" );
        eventService.fireEvent( createGameResumeEvent() );
    }

    /**
     * Called on each SESSION_START, before the game name is read.
     */
    protected abstract void requestAuthorization();
    protected abstract String buildLocalizedString( String key, Object... args );

    /**
     * The notify overloads fill in defaults and funnel into the four-argument form: no sound, then
     * the game as subject, then the general category.
     */
    protected void notify( String text ) {
        notify( text, null );
    }

    protected void notify( String text, String sound ) {
        //notification subject is the game name.
        notify( game, text, sound );
    }

    protected void notify( String subject, String text, String sound ) {
        //Subject, can be overridden for different types of notifications.
        notify( subject, text, sound, NOTIFICATION_CATEGORY );
    }

    protected void notify( String subject, String text, String sound, String category ) {
        // The log line is written whether or not a notification is sent.
        Log.d( TAG, "Local notification: " + text + ", sound: " + sound + ", Screen lock status: " + (deviceLocked ? "locked" : "unlocked" ));
        //notifications are only fired while the device is locked.
        if( deviceLocked ) {
            Map<String,Object> map = new HashMap<String, Object>();
            map.put( "com.miletor.shared.services.extra.ALERT", text );
            map.put( "com.miletor.shared.services.extra.TITLE", subject );
            map.put( "com.miletor.shared.services.extra.CATEGORY", category );
            map.put( "com.miletor.shared.services.extra.REPLACE", true );
            // With no sound, the key is left out of the map entirely rather than being mapped to
            // null.
            if( sound != null ) {
                map.put( "com.miletor.shared.services.extra.SOUND", sound );
            }

            Event event = eventService.createEvent( "com.miletor.shared.services.category.OS_EVENT", "com.miletor.shared.services.action.NOTIFY", map );
            eventService.fireEvent( event );
        }
    }
}
