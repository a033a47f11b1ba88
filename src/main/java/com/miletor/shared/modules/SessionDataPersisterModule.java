/*
 * Turns game, session, equipment, location and persistence-store events into stored session
 * records: a Session with its players, equipment, shots, measurements, game data, location and
 * venue. A SESSION_STARTED event creates currentSession, and shots then pass through shotTaken, an
 * optional shotConfirmed, and either shotClassified, which appends the shot to the session, or
 * cancelShot, which removes it. Only one in-flight shot is held, in currentShot, and release-time
 * or shot-type readings attach to it only while it exists. SESSION_ENDED computes score and wbr
 * and stores the session, and a later store-updated event for that same session fires
 * SESSION_FINALIZED and clears currentSession.
 */
package com.miletor.shared.modules;

import com.miletor.shared.equipment.model.HeartRateMonitor;
import com.miletor.shared.json.JsonSerializer;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.GameData;
import com.miletor.shared.model.GameModule;
import com.miletor.shared.model.Measurement;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Shot;
import com.miletor.shared.model.Venue;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.shotclassifier.Type;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Overrides AbstractModule's per-category event handlers and its getEventTypes and getActions
 * lookups, both of which read the static ACTIONS table.
 */
public class SessionDataPersisterModule extends AbstractModule {
	private static final String TAG = SessionDataPersisterModule.class.getSimpleName();

    private static SessionDataPersisterModule singleton = null;

    /**
     * Each game action below is GAME_EVENT_ACTION_PACKAGE plus a suffix, and onGameEvent's default
     * branch strips that prefix again to name GameData records.
     */
    private static final String GAME_EVENT = "com.miletor.basketball.wilson.category.GAME_EVENT";
    private static final String GAME_EVENT_ACTION_PACKAGE = "com.miletor.basketball.wilson.action.";
    private static final String ACTION_GAME_SHOT_TAKEN = GAME_EVENT_ACTION_PACKAGE + "SHOT_TAKEN";
    private static final String ACTION_GAME_SHOT_CANCELLED = GAME_EVENT_ACTION_PACKAGE + "SHOT_CANCELLED";
    private static final String ACTION_GAME_SHOT_CONFIRMED = GAME_EVENT_ACTION_PACKAGE + "SHOT_CONFIRMED";
    private static final String ACTION_GAME_ENDED = GAME_EVENT_ACTION_PACKAGE + "GAME_ENDED";
    private static final String ACTION_GAME_SHOT_CLASSIFIED = GAME_EVENT_ACTION_PACKAGE + "SHOT_CLASSIFIED";
    private static final String ACTION_RESULT = GAME_EVENT_ACTION_PACKAGE + "RESULT";
    private static final String ACTION_TIMER_UPDATED = GAME_EVENT_ACTION_PACKAGE + "TIMER_UPDATED";
    private static final String ACTION_HOME_SCORED = GAME_EVENT_ACTION_PACKAGE + "HOME_SCORED";
    private static final String ACTION_VISITOR_SCORED = GAME_EVENT_ACTION_PACKAGE + "VISITOR_SCORED";
	private static final String ACTION_GAME_POINTS = GAME_EVENT_ACTION_PACKAGE + "POINTS";
	
    /**
     * Keys of the values carried by game events, read by onGameEvent and gameEnded.
     */
    private static final String EXTRA_GAME_MAKE = "com.miletor.basketball.wilson.extra.MAKE";
    private static final String EXTRA_GAME_DISTANCE =  "com.miletor.basketball.wilson.extra.DISTANCE";
    private static final String EXTRA_GAME_POINTS = "com.miletor.basketball.wilson.extra.POINTS";
    private static final String EXTRA_GAME_SCOREBOARD = "com.miletor.basketball.wilson.extra.SCOREBOARD";
    private static final String EXTRA_GAME_TIME =  "com.miletor.basketball.wilson.extra.TIME";
    private static final String EXTRA_GAME_UUID = "com.miletor.basketball.wilson.extra.UUID";
    private static final String EXTRA_GAME_BALL = "com.miletor.basketball.wilson.extra.BALL";
    private static final String EXTRA_GAME_SCORE = "com.miletor.basketball.wilson.extra.SCORE";

    /**
     * Maps each event category this module takes to its action names; it is filled once in the
     * static block below.
     */
    private static final Map<String, List<String>> ACTIONS;

    /**
     * Simple class names, "HeartRateMonitor" and "Session", compared against the TYPE extra of
     * equipment events and the OBJECT_TYPE extra of store events.
     */
    private static final String HEART_RATE_MONITOR_TYPE = HeartRateMonitor.class.getSimpleName();
    private static final String SESSION_TYPE = Session.class.getSimpleName();


    protected Player currentPlayer;
    /**
     * Holds the last session action string seen; onPersistenceStoreEvent acts only while it equals
     * SESSION_ENDED.
     */
    protected String state;
    protected Session currentSession;
    /**
     * The shot being recorded, set by shotTaken and cleared by shotClassified, cancelShot or
     * SESSION_ENDED; a new shotTaken replaces it.
     */
    protected Shot currentShot;
    private PersistenceService persistenceService;
    /**
     * With the default true, equipment SHOT_TAKEN, SHOT_CANCELLED and MAKE events are ignored, and
     * only game events create, cancel and classify shots.
     */
    protected boolean persistOnGameEvents = true;

    protected Player lastShotTakenBy;
    /**
     * Boxed Float compared with Float.equals, so a shooter-classification VALUE matches only if it
     * is itself a Float of the same value; a Double or a String never matches.
     */
    protected Float shooterIndex = 0f;
    
    static {
        // The equipment category lists the HEART_RATE action and the classifier's Type names as
        // its actions.
        Map<String,List<String>> aMap = new HashMap<>();
        aMap.put(GAME_EVENT, Arrays.asList(ACTION_TIMER_UPDATED, ACTION_GAME_SHOT_CONFIRMED, ACTION_GAME_POINTS, ACTION_GAME_ENDED, ACTION_GAME_SHOT_CLASSIFIED, ACTION_GAME_SHOT_CANCELLED, ACTION_GAME_SHOT_TAKEN, ACTION_HOME_SCORED, ACTION_VISITOR_SCORED, ACTION_RESULT));
        aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList("com.miletor.basketball.wilson.action.SESSION_STARTED",  "com.miletor.basketball.wilson.action.SESSION_ENDED"));
        aMap.put("com.miletor.shared.services.category.LOCATION_EVENT", Arrays.asList("com.miletor.shared.services.action.LOCATION_UPDATED", "com.miletor.shared.services.action.VENUE_UPDATED"));
        aMap.put("com.miletor.shared.equipment.category.SESSION", Arrays.asList("com.miletor.shared.equipment.action.HEART_RATE", Type.SHOOTER_CLASSIFICATION.toString(), Type.RELEASE_TIME.toString(), Type.SHOT_TYPE.toString()));
        aMap.put("com.miletor.shared.services.category.PERSISTENCE_STORE_EVENT", Arrays.asList("com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED"));
		// The map is read-only, and the lists inside it are fixed-size Arrays.asList views.
		ACTIONS = Collections.unmodifiableMap(aMap);
    }

    protected SessionDataPersisterModule() {
		Log.d(TAG, "testing");
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance; it always builds
     * this class, never a subclass.
     */
    public static synchronized SessionDataPersisterModule getInstance() {
        if (singleton == null) {
             singleton = new SessionDataPersisterModule();
        }
        return singleton;
    }

    public void setPersistenceService(PersistenceService persistenceService) {
        this.persistenceService = persistenceService;
    }

    @Override
    public List<String> getEventTypes() {
        // Returns a fresh copy of the category keys, so callers can change it without touching
        // ACTIONS.
        return new ArrayList<>(ACTIONS.keySet());
    }
    
    public void setPersistOnGameEvents(boolean persistOnGameEvents) {
    	this.persistOnGameEvents = persistOnGameEvents;
    }
    
    public void setShooterIndex(float shooterIndex) {
    	this.shooterIndex = shooterIndex;
    }

    @Override
    public List<String> getActions(String eventType) {
        // Returns null for a category that is not a key of ACTIONS.
        return ACTIONS.get(eventType);
    }

    @Override
    protected void onEquipmentSessionEvent(Event event) {
        // With no session in progress every equipment event is dropped.
        if (currentSession != null) {
            // Every equipment action needs the EQUIPMENT extra, since toString is called on it
            // before the switch.
            String equipmentId = event.getValue("com.miletor.shared.equipment.extra.EQUIPMENT").toString();
            
            
            switch (event.getAction()) {
            
                case "com.miletor.shared.equipment.action.SHOOTER_CLASSIFICATION":
                	// The guest is looked up under the fixed id "guestuser".
                	Player guest = getPersistenceService().get("guestuser", Player.class);
                    // A match means the recognised shooter is the session's non-guest player;
                    // anything else is taken as the guest shooting.
                    if (shooterIndex.equals(event.getValue("com.miletor.shared.equipment.extra.VALUE"))) {
                    	List<Player> players = currentSession.getPlayers();
                    	
                    	// Picks the first session player that is not the guest; if there is none,
                    	// lastShotTakenBy keeps its earlier value.
                    	for(Player p : players){
                        	if(!p.equals(guest)){
                        		lastShotTakenBy = p; //just assume 1 non Guest player
                        		break;
                        	}
                        }
                    	Log.d(TAG, "Shot taken by " + (lastShotTakenBy != null ? lastShotTakenBy.getName() : null));
                    } else {
                    	Log.d(TAG, "Shot taken by guest");
                        lastShotTakenBy = guest;
                        if(currentSession.getPlayers().contains(lastShotTakenBy)){
                        	Log.d(TAG, "Session contains guest player");
                        } else{
                        	Log.d(TAG, "Adding guest player to session");
                        	// In SINGLE multiplayer mode the guest is named as shooter but not
                        	// added to the session's players.
                        	if(!currentSession.getGameModule().getMultiplayer().equals(GameModule.MultiplayerMode.SINGLE)){
                        		currentSession.addPlayer(lastShotTakenBy);
                        	}
                        	
                        }
                    }
                    break;
                case "com.miletor.shared.equipment.action.SHOT_TAKEN":
                	//to setup shot/classify, use this as a trigger
                	if(!persistOnGameEvents){
                    	String shotId = event.getValue("com.miletor.shared.equipment.extra.UUID").toString();
                        double distance = Double.parseDouble(event.getValue("com.miletor.shared.equipment.extra.VALUE").toString());
                        // Equipment shots always count 2 points, and the distance comes from the
                        // VALUE extra.
                        shotTaken(shotId, 2, distance, equipmentId, true);
                    }
                    break;

                case "com.miletor.shared.equipment.action.SHOT_CANCELLED":
                	if(!persistOnGameEvents){
                    	String shotId = event.getValue("com.miletor.shared.equipment.extra.UUID").toString();
                        cancelShot(shotId);
                    }
                    break;
                    
                case "com.miletor.shared.equipment.action.MAKE":
                	if(!persistOnGameEvents){
                        String shotId = event.getValue("com.miletor.shared.equipment.extra.UUID").toString();
                        // Only a VALUE equal to the String "1" counts as a make; an Integer 1 or a
                        // Boolean true is a miss.
                        shotClassified(shotId, event.getValue("com.miletor.shared.equipment.extra.VALUE").equals("1"));
                    }
                    break;
                    
                    
                case "com.miletor.shared.equipment.action.RELEASE_TIME":
                	
                	// Readings that arrive after the shot was classified, cancelled or replaced
                	// find no shot and are only logged.
                	if(currentShot == null){
                		Log.d(TAG, "No shot found for action: " + event.getAction());
                	}else{
                		Measurement measurement = getPersistenceService().newInstance(Measurement.class, UUID.randomUUID().toString());
                        measurement.setType("ReleaseTime");
                        // TIME must hold epoch milliseconds as a whole number, and VALUE must
                        // parse as a double.
                        measurement.setDate(new Date(Long.parseLong(event.getValue("com.miletor.shared.equipment.extra.TIME").toString())));
                        measurement.setValue(Double.parseDouble(event.getValue("com.miletor.shared.equipment.extra.VALUE").toString()));
                        // The reading takes the shot's ball as its equipment, not the equipment
                        // named in the event.
                        measurement.setEquipment(currentShot.getEquipment());
                        currentShot.addMeasurement(measurement);
                        persistenceService.store(currentShot);

                	}
                    break;
                case "com.miletor.shared.equipment.action.SHOT_TYPE":
                	// Same steps as RELEASE_TIME, with the measurement typed "ShotType".
                	if(currentShot == null){
						Log.d(TAG, "No shot found for action: " + event.getAction());
					}else{
						Measurement measurement = getPersistenceService().newInstance(Measurement.class, UUID.randomUUID().toString());
	                    measurement.setType("ShotType");
	                    measurement.setDate(new Date(Long.parseLong(event.getValue("com.miletor.shared.equipment.extra.TIME").toString())));
	                    measurement.setValue(Double.parseDouble(event.getValue("com.miletor.shared.equipment.extra.VALUE").toString()));
	                    measurement.setEquipment(currentShot.getEquipment());
	                    currentShot.addMeasurement(measurement);
	                    persistenceService.store(currentShot);
	                    persistenceService.store(currentShot);
                	}
                	break;
                default:
                    // Any other action is handled only as a heart-rate reading, and only when the
                    // TYPE extra names the heart-rate monitor class.
                    if (HEART_RATE_MONITOR_TYPE.equals(event.getValue("com.miletor.shared.equipment.extra.TYPE"))) {
                        Equipment hrm = getPersistenceService().get(event.getValue("com.miletor.shared.equipment.extra.EQUIPMENT").toString(), Equipment.class);
                        // The contains check keeps a monitor from being added to the session twice
                        // across readings.
                        if (!currentSession.getEquipments().contains(hrm)) {
                            currentSession.addEquipment(hrm);
                        }
                        Measurement measurement = getPersistenceService().newInstance(Measurement.class, UUID.randomUUID().toString());
                        measurement.setType("HeartRate");
                        measurement.setDate(new Date(Long.parseLong(event.getValue("com.miletor.shared.equipment.extra.TIME").toString())));
                        measurement.setValue(Double.parseDouble(event.getValue("com.miletor.shared.equipment.extra.VALUE").toString()));
                        // The reading is linked both to the monitor and to the session; nothing is
                        // stored here.
                        hrm.addMeasurement(measurement);
                        currentSession.addMeasurement(measurement);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onGameEvent(Event event) {
        // Shot handling here does not check persistOnGameEvents, so game events drive shots
        // whatever the flag holds.
        switch (event.getAction()) {
	        case ACTION_GAME_SHOT_TAKEN:
	            String shotId = event.getValue(EXTRA_GAME_UUID).toString();
	            // POINTS is parsed as a float and truncated, so "3.0" gives 3 and "2.7" gives 2.
	            int points = (int) Float.parseFloat(event.getValue(EXTRA_GAME_POINTS).toString());
	            double distance = Double.parseDouble(event.getValue(EXTRA_GAME_DISTANCE).toString());
	            String equipmentId = event.getValue(EXTRA_GAME_BALL).toString();
	            shotTaken(shotId, points, distance, equipmentId, true);
	            break;
	        case ACTION_GAME_SHOT_CANCELLED:
	        	shotId = event.getValue(EXTRA_GAME_UUID).toString();
	            cancelShot(shotId);
	            break;
	        case ACTION_GAME_SHOT_CONFIRMED:
	        	shotId = event.getValue(EXTRA_GAME_UUID).toString();
	            // TIME and SCOREBOARD are parsed as floats and truncated toward zero, so "90500.8"
	            // gives 90500.
	            long gameTime = (long) Float.parseFloat(event.getValue(EXTRA_GAME_TIME).toString());
	            int score = (int) Float.parseFloat(event.getValue(EXTRA_GAME_SCOREBOARD).toString());
	            shotConfirmed(shotId, gameTime, score);
	            break;
	        case ACTION_GAME_SHOT_CLASSIFIED:
	        	shotId = event.getValue(EXTRA_GAME_UUID).toString();
	            Object makeObj = event.getValue(EXTRA_GAME_MAKE);
	            boolean make = false;
	            // The String check catches "1" and the Boolean check catches TRUE, whose text is
	            // "true"; every other value is a miss, and a missing MAKE extra throws.
	            if (makeObj.toString().equals("1") || makeObj.equals(Boolean.TRUE)) {
	                make = true;
	            }
	            shotClassified(shotId, make);
	            break;
	        case ACTION_GAME_ENDED:
	            gameEnded(event);
	            break;
	        // These actions are matched and dropped, so they never reach the GameData branch
	        // below.
	        case GAME_EVENT_ACTION_PACKAGE + "GAME_UPDATE_TEXT_FIELD":
	        case GAME_EVENT_ACTION_PACKAGE + "POINT_DIFF_CROWD":
	        case GAME_EVENT_ACTION_PACKAGE + "FREE_THROWS_REMAINING":
	        case GAME_EVENT_ACTION_PACKAGE + "GAME_STATE_UPDATED":
	        case GAME_EVENT_ACTION_PACKAGE + "GAME_STARTED":
	        case GAME_EVENT_ACTION_PACKAGE + "GAME_PAUSED":
	            break; // don't log these play by play events
            default:
	    		// Other game actions are kept only inside a session whose module is "BB" or "HH".
	    		if (currentSession == null){
	    			return;
	    		}
	    		if ((("BB".equals(currentSession.getModule())) || ("HH".equals(currentSession.getModule())))){
	    			
	    			// HH sessions keep only scoring events, BB sessions only timer updates
	    			if   (("HH".equals(currentSession.getModule()) 
	    							&& (   "com.miletor.basketball.wilson.action.HOME_SCORED".equals(event.getAction())
	    							|| "com.miletor.basketball.wilson.action.VISITOR_SCORED".equals(event.getAction()))) ||
	    					("BB".equals(currentSession.getModule()) && "com.miletor.basketball.wilson.action.TIMER_UPDATED".equals(event.getAction()))){

	    				// The GameData gets a new random id and the current wall-clock date, not
	    				// the event's own time.
	    				GameData gameData = getPersistenceService().newInstance(GameData.class);
                        gameData.setIdentifier(UUID.randomUUID().toString());
                        // Drops the action prefix, so
                        // "com.miletor.basketball.wilson.action.TIMER_UPDATED" is saved with type
                        // "TIMER_UPDATED".
                        gameData.setType(event.getAction().substring(GAME_EVENT_ACTION_PACKAGE.length()));
                        gameData.setDate(new Date());
                        
                        Map<String, Object> d = new HashMap<String, Object>();
                        for(Object k : event.getDetails().keySet()){
                        	if(!"com.miletor.shared.extra.ACTION".equals(k)){
                        		// Each key keeps only its part after the last dot, e.g.
                        		// "com.miletor.basketball.wilson.extra.TIME" becomes "TIME". Two
                        		// keys with the same last part keep one value.
                        		d.put(k.toString().substring(k.toString().lastIndexOf('.') + 1), event.getDetails().get(k));
                        	}
                        	
                        }
                        // The trimmed details become the JSON payload, and the record joins the
                        // session without being stored on its own here.
                        gameData.setPayload(JsonSerializer.GENERIC.toJson(d));
                        currentSession.addGameData(gameData);
	    			}
	    		}
               
                
        }
    }

    protected void gameEnded(Event event) {
        if (currentSession != null) {
            // The score is kept as text; a missing SCORE extra leaves the session's earlier score
            // as it was.
            Object obj = event.getValue(EXTRA_GAME_SCORE);
            if (obj != null) {
                currentSession.setScore(obj.toString());
            }
        }
    }

    @Override
    protected void onSessionEvent(Event event) {
        // UUID and GAME are cast to String, so a value of any other type throws here, before any
        // action is checked.
        String uuid = (String) event.getValue("com.miletor.basketball.wilson.extra.UUID");
        String game = (String) event.getValue("com.miletor.basketball.wilson.extra.GAME");
        switch (event.getAction()) {
            case "com.miletor.basketball.wilson.action.SESSION_STARTED":
            	Object eqs = event.getValue("com.miletor.basketball.wilson.extra.EQUIPMENT_UUID");
            	List<String> uuids = new ArrayList<String>();
            	// EQUIPMENT_UUID may be one id as a String or a Set of ids; any other type fails
            	// the cast.
            	if(eqs instanceof String){
            		uuids.add(eqs.toString());
            	}else{
            		Set<String> targetSet = (Set<String>) eqs;
            		uuids.addAll(targetSet);
            	}
                // The current player comes from the persistence service and is added below as the
                // session's first player.
                currentPlayer = getPersistenceService().getCurrentPlayer();
                state = "com.miletor.basketball.wilson.action.SESSION_STARTED";
                currentSession = getPersistenceService().newInstance(Session.class, uuid);
                // DATE must be a Long of epoch milliseconds.
                currentSession.setDate(new Date((Long) event.getValue("com.miletor.basketball.wilson.extra.DATE")));
                // A missing court type or difficulty falls back to 1.
                if (event.getValue("com.miletor.basketball.wilson.extra.COURT_TYPE") != null) {
                    currentSession.setCourtType(Integer.parseInt(event.getValue("com.miletor.basketball.wilson.extra.COURT_TYPE").toString()));
                } else {
                    currentSession.setCourtType(1);
                }
                if (event.getValue("com.miletor.basketball.wilson.extra.DIFFICULTY") != null) {
                    currentSession.setDifficulty(Integer.parseInt(event.getValue("com.miletor.basketball.wilson.extra.DIFFICULTY").toString()));
                } else {
                    currentSession.setDifficulty(1);
                }
                
                currentSession.setModule(game);
                // SUBMODULE is required and must parse as an int.
                currentSession.setSubmodule(Integer.parseInt(event.getValue("com.miletor.basketball.wilson.extra.SUBMODULE").toString()));
                for(String id : uuids){
                	currentSession.addEquipment(getPersistenceService().get(id, Equipment.class));
                }
                currentSession.addPlayer(currentPlayer);
                // The new session is stored right away, before any shot or reading arrives.
                getPersistenceService().store(currentSession);
                break;
            case "com.miletor.basketball.wilson.action.SESSION_ENDED":
                // State changes even when no session exists, which keeps onPersistenceStoreEvent
                // idle until the next start.
                state = "com.miletor.basketball.wilson.action.SESSION_ENDED";

                int score = 0;

                // A shot taken but never classified is deleted, so it adds neither points nor an
                // attempt.
                if ( ( currentShot != null ) && ( currentShot.getMake( ) == null ) )
                {
                    Log.d( TAG, "Removing shot " + currentShot.getIdentifier( ) + " as it has not been classified by session end" );
                    persistenceService.remove( currentShot );
                    currentShot = null;
                }

                if (currentSession != null) {

                    Log.d(TAG,"current shots class "+currentSession.getShots().getClass().getName());

                    // Sums the points of made shots; every shot in the session got its make flag
                    // from shotClassified.
                    for(Shot shot : currentSession.getShots()){
                        if( shot.getMake() )
                            score += shot.getPoints();
                    }


                    int shotAttempts  = currentSession.getShots().size();

                    Log.d(TAG,"shot attempts in session "+shotAttempts);

                    // E.g. 10 points over 8 attempts gives tsa 10/16 = 0.625, 0.625^0.25 ≈ 0.889,
                    // times 8 ≈ 7.11, cast to 7, then 7000. With zero attempts tsa is NaN and the
                    // cast yields 0.
                    double tsa= score/(shotAttempts*2.0);
                    // The cast to long comes before the multiply by 1000, so wbr is always a whole
                    // multiple of 1000.
                    long wbr = (long) (Math.pow((tsa),.25) * shotAttempts) * 1000L;

                    currentSession.setWbr(wbr);
                    // DURATION is required here and must parse as an int.
                    currentSession.setDuration(Integer.parseInt(event.getValue("com.miletor.basketball.wilson.extra.DURATION").toString()));

                    getPersistenceService().store(currentSession);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPersistenceStoreEvent(Event event) {
        // Store events matter only after SESSION_ENDED, while the ended session is still held.
        if (currentSession != null && "com.miletor.basketball.wilson.action.SESSION_ENDED".equals(state)) {
            String uuid = (String) event.getValue("com.miletor.shared.services.extra.OBJECT_ID");
            String type = (String) event.getValue("com.miletor.shared.services.extra.OBJECT_TYPE");
            Log.d(TAG, "onPersistenceStoreEvent uuid: " + uuid + ", type: " + type);
            switch(event.getAction()) {
                case "com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED":
                    // Only a store update for a Session whose id equals the current one finalizes
                    // it; others are ignored.
                    if (SESSION_TYPE.equals(type) && currentSession.getIdentifier().equals(uuid)) {
                        Map<String,Object> details = new HashMap<>( );
                        details.put( "com.miletor.basketball.wilson.extra.UUID", currentSession.getIdentifier( ) );
                        Event e = eventService.createEvent( "com.miletor.basketball.wilson.category.SESSION_EVENT", "com.miletor.basketball.wilson.action.SESSION_FINALIZED", details );
                        eventService.fireEvent( e );
                        // Clearing currentSession ends all recording, and since state stays
                        // SESSION_ENDED, later store events do nothing until the next
                        // SESSION_STARTED.
                        currentSession = null;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onLocationEvent(Event event) {
        switch(event.getAction()) {
            case "com.miletor.shared.services.action.LOCATION_UPDATED":
                // Location updates outside a session are dropped, and each update overwrites the
                // earlier coordinates.
                if (currentSession != null) {
                    currentSession.setLatitude(Double.parseDouble(event.getValue("com.miletor.shared.services.extra.LATITUDE").toString()));
                    currentSession.setLongitude(Double.parseDouble(event.getValue("com.miletor.shared.services.extra.LONGITUDE").toString()));
                }
                break;
            case "com.miletor.shared.services.action.VENUE_UPDATED":
                if (currentSession != null) {
                    String venueId = event.getValue("com.miletor.shared.services.extra.VENUE_ID").toString();
                    String venueName = event.getValue("com.miletor.shared.services.extra.VENUE_NAME").toString();
                    // An existing venue is reused and renamed; otherwise a new one is made with
                    // the given id.
                    Venue venue = getPersistenceService().get(venueId, Venue.class);
                    if (venue == null) {
                        venue = getPersistenceService().newInstance(Venue.class);
                        venue.setIdentifier(venueId);
                    }
                    venue.setName(venueName);
                    currentSession.setVenue(venue);
                }
                break;
        }
    }

    protected void cancelShot(String uuid) {
        // Only the shot in progress can be cancelled; an unknown or already classified id is just
        // logged.
        if (currentShot != null && currentShot.getIdentifier().equals(uuid)) {
            Log.d(TAG, "Removing cancelled shot " + currentShot.getIdentifier());
            persistenceService.remove(currentShot);
            currentShot = null;
        } else {
        	Log.d(TAG, "Didn't find cancelled shot " + uuid);
        }
    }

    protected void shotTaken(String uuid, int points, double distance, String equipmentId, boolean shouldStore) {
        // Replaces any earlier in-progress shot, which stays stored as it was and never joins the
        // session.
        currentShot = getPersistenceService().newInstance(Shot.class, uuid);
        currentShot.setDate(new Date());
        currentShot.setPoints(points);
        currentShot.setDistance(distance);
        // The ball is looked up by id, and the shot is credited to currentPlayer rather than to
        // the classified shooter.
        currentShot.setEquipment(getPersistenceService().get(equipmentId, Equipment.class));
        currentShot.setPlayer(currentPlayer);
        
        // Both callers here pass true, so every new shot is stored as soon as it is taken.
        if (shouldStore){
        	persistenceService.store(currentShot);
        }
        
    }
    
    protected void shotConfirmed(String uuid, long gameTimeInMillis, int sessionTime) {
        if (currentShot != null && currentShot.getIdentifier().equals(uuid)) {
            // Sets the shot's date to session start plus game time; e.g. a 90000 ms game time puts
            // it 90 s after the session date. It needs currentSession to be set.
            currentShot.setDate(new java.util.Date(currentSession.getDate().getTime() + gameTimeInMillis));
            currentShot.setSessionTime(sessionTime);            
        }
    }

    protected void shotClassified(String uuid, boolean isMake) {
        // The shot joins the session only on classification, then currentShot is cleared so later
        // readings no longer attach to it.
        if (currentSession != null && currentShot != null && currentShot.getIdentifier().equals(uuid)) {
            currentShot.setMake(isMake);
            currentSession.addShot(currentShot);
            getPersistenceService().store(currentShot);
            currentShot = null;
        }
    }



    /**
     * Returns the service given to setPersistenceService, or null if it was never set.
     */
    protected PersistenceService getPersistenceService() {
        return persistenceService;
    }
    
}
