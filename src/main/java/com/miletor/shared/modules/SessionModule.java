/*
 * Runs a game session as a state machine driven by events: UI events pick a game and start, pause,
 * resume or cancel it; equipment and discovery events report ball connections; game events report
 * load, start and end; OS events report backgrounding. A start collects the player's stored balls,
 * fires SESSION_START, waits for every ball to connect, fires SESSION_STARTED and then waits for
 * the game to report it has started. Played time builds up in duration from latestContinueDate at
 * each pause and end. The state, the balls map and the session settings are shared by all
 * handlers. The persistence, sleep, ball manager and settings services must be set before events
 * arrive, and setting persistence also closes stored sessions that lack a valid duration.
 */
package com.miletor.shared.modules;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.equipment.model.Equipment;
import com.miletor.shared.model.GameData;
import com.miletor.shared.model.GameModule;
import com.miletor.shared.model.Session;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.services.SettingsService;
import com.miletor.shared.services.SleepService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class SessionModule extends AbstractModule
{
	private static final String TAG = SessionModule.class.getSimpleName();

	private static final String UI_EVENT = "com.miletor.basketball.wilson.category.UI_EVENT";

	private static final String ACTION_LAUNCH_GAME = "com.miletor.basketball.wilson.action.LAUNCH_GAME";
	private static final String ACTION_START_GAME = "com.miletor.basketball.wilson.action.GAME_START";
	private static final String ACTION_PAUSE_GAME = "com.miletor.basketball.wilson.action.GAME_PAUSE";
	private static final String ACTION_RESUME_GAME = "com.miletor.basketball.wilson.action.GAME_RESUME";
	private static final String ACTION_END_GAME = "com.miletor.basketball.wilson.action.GAME_END";
	private static final String ACTION_SELECT_GAME = "com.miletor.basketball.wilson.action.SELECT_GAME";
	private static final String ACTION_SELECT_GAME_SUBMODULE = "com.miletor.basketball.wilson.action.SELECT_SUBMODULE";
	private static final String ACTION_CANCEL_BALL_ACTIVATION = "com.miletor.basketball.wilson.action.CANCEL_ACTIVATE_BALL";

	private static final String GAME_EVENT = "com.miletor.basketball.wilson.category.GAME_EVENT";

	private static final String ACTION_GAME_STARTED = "com.miletor.basketball.wilson.action.GAME_STARTED";
	private static final String ACTION_GAME_ENDED = "com.miletor.basketball.wilson.action.GAME_ENDED";
	private static final String ACTION_GAME_LOADED = "com.miletor.basketball.wilson.action.GAME_LOADED";

	public static final String SESSION_EVENT = "com.miletor.basketball.wilson.category.SESSION_EVENT";

	public static final String ACTION_SESSION_START = "com.miletor.basketball.wilson.action.SESSION_START";
	public static final String ACTION_SESSION_STARTED = "com.miletor.basketball.wilson.action.SESSION_STARTED";
	public static final String ACTION_SESSION_ENDED = "com.miletor.basketball.wilson.action.SESSION_ENDED";
	public static final String ACTION_SESSION_FINALIZED = "com.miletor.basketball.wilson.action.SESSION_FINALIZED";
	public static final String ACTION_SESSION_PAUSED = "com.miletor.basketball.wilson.action.SESSION_PAUSED";
	public static final String ACTION_SESSION_RESUME = "com.miletor.basketball.wilson.action.SESSION_RESUME";
	public static final String ACTION_SESSION_RESUMED = "com.miletor.basketball.wilson.action.SESSION_RESUMED";
	public static final String ACTION_SESSION_ABORTED = "com.miletor.basketball.wilson.action.SESSION_ABORTED";
	public static final String ACTION_SESSION_ACTIVATE_BALL = "com.miletor.basketball.wilson.action.SESSION_ACTIVATE_BALL";

	public static final String EXTRA_UUID = "com.miletor.basketball.wilson.extra.UUID";
	public static final String EXTRA_ALGORITHM = "com.miletor.basketball.wilson.extra.ALGORITHM";
	public static final String EXTRA_DURATION = "com.miletor.basketball.wilson.extra.DURATION";
	public static final String EXTRA_DATE = "com.miletor.basketball.wilson.extra.DATE";
	public static final String EXTRA_EQUIPMENT_UUID = "com.miletor.basketball.wilson.extra.EQUIPMENT_UUID";
	public static final String EXTRA_SUBMODULE = "com.miletor.basketball.wilson.extra.SUBMODULE";
	public static final String EXTRA_BALL_COUNT = "com.miletor.basketball.wilson.extra.BALLCOUNT";
	public static final String EXTRA_GAME = "com.miletor.basketball.wilson.extra.GAME";
	public static final String EXTRA_COURT_TYPE = "com.miletor.basketball.wilson.extra.COURT_TYPE";
	public static final String EXTRA_DIFFICULTY = "com.miletor.basketball.wilson.extra.DIFFICULTY";

	public static final String EXTRA_REASON = "com.miletor.basketball.wilson.extra.REASON";
	public static final int REASON_USER_REQUESTED = 0;
	public static final int REASON_APP_PUSHED_TO_BACKGROUND = 1;

	private static SessionModule singleton = null;

	/**
	 * Maps each event category this module subscribes to onto the actions it wants from it.
	 * getEventTypes and getActions read it.
	 */
	private static final Map<String, List<String>> ACTIONS;

	private static final String COURT_SIZE_KEY = "courtSize";
	private static final String DIFFICULTY_KEY = "difficulty";

	static
	{
		Map<String, List<String>> aMap = new HashMap<>();

		aMap.put(UI_EVENT, Arrays.asList(ACTION_LAUNCH_GAME, ACTION_START_GAME, ACTION_PAUSE_GAME, ACTION_RESUME_GAME, ACTION_END_GAME, ACTION_SELECT_GAME, ACTION_CANCEL_BALL_ACTIVATION));
		aMap.put(GAME_EVENT, Arrays.asList(ACTION_GAME_STARTED, ACTION_GAME_ENDED, ACTION_GAME_LOADED));
		aMap.put("com.miletor.shared.services.category.OS_EVENT", Arrays.asList("com.miletor.shared.services.action.ENTER_BACKGROUND"));
		aMap.put("com.miletor.shared.equipment.category.SESSION", Arrays.asList("com.miletor.shared.equipment.action.EQUIPMENT_CONNECTED", "com.miletor.shared.equipment.action.EQUIPMENT_DISCONNECTED"));
		aMap.put("com.miletor.shared.equipment.category.DISCOVERY", Arrays.asList("com.miletor.shared.equipment.action.EQUIPMENT_FOUND"));

		// Only a read-only view is published, so callers of getActions cannot change the
		// subscriptions through the map.
		ACTIONS = Collections.unmodifiableMap(aMap);
	}

	/**
	 * UI actions that reset the state to NO_SESSION in onEvent before dispatch. This is the only
	 * way out of ABORTED.
	 */
	private static final List<String> ALLOWED_ACTIONS = Arrays.asList(
		ACTION_START_GAME, ACTION_SELECT_GAME, ACTION_SELECT_GAME_SUBMODULE, ACTION_LAUNCH_GAME
	);

	/**
	 * Usual path: NO_SESSION, then WAITING_FOR_BALL_START on a UI start, then
	 * WAITING_FOR_GAME_TO_START once all balls connect, then IN_SESSION on GAME_STARTED. A pause
	 * leads to PAUSED, a UI resume to WAITING_FOR_BALL_RESUME, and reconnection back to
	 * IN_SESSION. While ABORTED, onEvent drops every event except the allowed UI actions.
	 */
	private enum SessionState
	{
		NO_SESSION,
		WAITING_FOR_BALL_START,
		IN_SESSION,
		PAUSED,
		WAITING_FOR_BALL_RESUME,
		ABORTED,
		WAITING_FOR_GAME_TO_START
	}

	private SessionState sessionState = SessionState.NO_SESSION;
	/**
	 * Game key set by UI select or launch. Game and UI events naming any other game are ignored.
	 */
	private String game;
	private Number shotAlgorithm;
	private Date startDate;
	/**
	 * startDate is when SESSION_START fired; startedDate is when all balls had connected.
	 */
	private Date startedDate;
	private Number submodule;
	private Number ballCount;
	protected PersistenceService persistenceService;
	protected SleepService sleepService;
	protected BallManager ballManager;
	private Number courtType;
	private Number difficulty;
	private String uuid;
	/**
	 * Balls for the current session, keyed by equipment id. endSession clears it, so each new
	 * start collects them again.
	 */
	private Map<String, Ball> balls = new HashMap<>();
	protected SettingsService settingsService;
	/**
	 * Played time in milliseconds. It is converted to whole seconds only when SESSION_ENDED is
	 * fired.
	 */
	private long duration;
	/**
	 * When play last began or resumed. While null, calculateDuration adds nothing, so the wait
	 * between start and GAME_STARTED is not counted.
	 */
	private Date latestContinueDate;

	private void checkOpenSessions()
	{
		// Both queries go to the persistence service, which catches sessions whose duration was
		// never set and sessions whose duration is negative.
		checkOpenSessions("duration == nil");
		checkOpenSessions("duration < 0");
	}

	/**
	 * Sets each matched session's duration, in whole seconds, to the span from its own date to its
	 * latest game data date, then stores it. Example: a session at 10:00:00 with game data up to
	 * 10:05:30 gets 330.
	 */
	private void checkOpenSessions(String query)
	{
		List<Session> sessions = persistenceService.get(Session.class, query);
		for (Session session : sessions)
		{
			Date maxDate = session.getDate();
			for (GameData gameData : session.getGameDatas())
			{
				// Takes a game data date when it is equal to or later than the current maximum, so
				// maxDate ends up at the latest date.
				if (!maxDate.after(gameData.getDate()))
				{
					maxDate = gameData.getDate();
				}
			}
			int duration = 0;
			// With no game data later than the session date, maxDate is unchanged and the duration
			// stays 0.
			if (!maxDate.equals(session.getDate()))
			{
				duration = (int) ((maxDate.getTime() - session.getDate().getTime()) / 1000);
			}
			// Keeps the stored duration non-negative, so a repaired session no longer matches the
			// "duration < 0" query.
			if (duration < 0)
			{
				duration = 0;
			}
			session.setDuration(duration);
			persistenceService.store(session);
		}
	}

	@Override
	public List<String> getEventTypes()
	{
		// Returns a new list on each call, so callers may change it without touching ACTIONS.
		return new ArrayList<>(ACTIONS.keySet());
	}

	@Override
	public List<String> getActions(String eventType)
	{
		// Returns null for a category this module does not subscribe to.
		return ACTIONS.get(eventType);
	}

	public void setPersistenceService(PersistenceService persistenceService)
	{
		this.persistenceService = persistenceService;
		// The repair runs at once, so the service must be ready to query when it is passed in.
		checkOpenSessions();
	}

	public void setSleepService(SleepService sleepService)
	{
		this.sleepService = sleepService;
	}

	public void setBallManager(BallManager ballManager)
	{
		this.ballManager = ballManager;
	}

	public void setSettingsService(SettingsService settingsService)
	{
		this.settingsService = settingsService;
		// Logs the same auto-reconnect test that disconnect handling applies during play. Because
		// of that test, settingsService must be non-null here.
		Log.d(TAG, ("is auto-reconnect enabled? "
			+ (settingsService.settingForPreferenceKey("default.enabled_autoreconnect") != null  && (settingsService.settingForPreferenceKey("default.enabled_autoreconnect").toString().equals("1") || String.valueOf(settingsService.settingForPreferenceKey("default.enabled_datalogs")).equals("true"))))
		);
	}

	@Override
	public void onEvent(Event event)
	{
		// The reset happens before the ABORTED check, so these UI actions still get through after
		// an abort; every other event is dropped while ABORTED.
		if (UI_EVENT.equals(event.getType()) && ALLOWED_ACTIONS.contains(event.getAction()))
		{
			sessionState = SessionState.NO_SESSION;
		}
		if (sessionState != SessionState.ABORTED)
		{
			super.onEvent(event);
		}
	}

	@Override
	protected void onEquipmentSessionEvent(Event event)
	{
		switch (event.getAction())
		{
			case "com.miletor.shared.equipment.action.EQUIPMENT_CONNECTED":
				boolean isConnecting = false;
				// Moves on only when every ball in the map is connected. While any ball is still
				// connecting, it waits for the next EQUIPMENT_CONNECTED. An empty map counts as
				// all connected.
				for (Ball ball : balls.values())
				{
					Log.d(TAG, "Equipment " + ball + " state: " + ball.getState());
					// state 2: connected
					if (ball.getState() != 2)
					{
						isConnecting = true;
						break;
					}
				}
				if (isConnecting) break;
				// In any other state a connection changes nothing.
				switch (sessionState)
				{
					case WAITING_FOR_BALL_START:
						startedSession();
						break;
					case WAITING_FOR_BALL_RESUME:
						resumedSession();
						break;
				}
				break;
			case "com.miletor.shared.equipment.action.EQUIPMENT_DISCONNECTED":
				switch (sessionState)
				{
					case WAITING_FOR_BALL_START:
					case WAITING_FOR_BALL_RESUME:
						// A ball lost while waiting for connection leads to another activation
						// request; other equipment types are ignored.
						if (event.getValue("com.miletor.shared.equipment.extra.TYPE").equals(Ball.class.getSimpleName()))
						{
							requestBallActivation();
						}
						break;
					case WAITING_FOR_GAME_TO_START:
					case IN_SESSION:
						if (event.getValue("com.miletor.shared.equipment.extra.TYPE").equals(Ball.class.getSimpleName()))
						{
							// Reconnects when the auto-reconnect setting exists and either equals
							// "1" or the datalogs setting reads "true". Otherwise the session
							// pauses, with the reason taken from the VALUE extra, which must parse
							// as an int.
							if(settingsService.settingForPreferenceKey("default.enabled_autoreconnect") != null  && (settingsService.settingForPreferenceKey("default.enabled_autoreconnect").toString().equals("1") || String.valueOf(settingsService.settingForPreferenceKey("default.enabled_datalogs")).equals("true")))
							{
								requestBallActivation();
							}
							else
							{
								pauseSession(Integer.parseInt(event.getValue("com.miletor.shared.equipment.extra.VALUE").toString()));
							}
						}
						break;
				}
				break;
		}
	}

	@Override
	protected void onGameEvent(Event event)
	{
		// Every game event must carry EXTRA_GAME, because toString is called on it directly.
		String game = event.getDetails().get(EXTRA_GAME).toString();

		// GAME_LOADED is accepted for any game; the other game actions are ignored unless they
		// name the selected game.
		if (!event.getAction().equals(ACTION_GAME_LOADED) && !this.game.equals(game))
		{
			Log.d(TAG, "######### GAME KEYS (" + this.game + " == " + game + ") DON'T MATCH FOR GameEvent." + event.getAction() + " #########");
			return;
		}

		switch (event.getAction())
		{
			case ACTION_GAME_ENDED:
				//Should only be able to request endGame when IN_SESSION or (PAUSED or WAITING_FOR_BALL_RESUME)
				if (sessionState != SessionState.IN_SESSION && sessionState != SessionState.PAUSED && sessionState != SessionState.WAITING_FOR_BALL_RESUME)
				{
					// This only logs. The session is ended whatever the state.
					Log.d(TAG, "######### SHOULD NOT END GAME MODULE WITHOUT BEING IN SESSION OR BEING PAUSED #########");
				}
				endSession();
				break;

			case ACTION_GAME_STARTED:
				if (sessionState != SessionState.WAITING_FOR_GAME_TO_START)
				{
					Log.d(TAG, "######### SHOULD NOT START GAME MODULE WITHOUT BEING IN SESSION #########");
					return;
				}
				// Timing of play starts here, so time spent waiting for balls and for the game is
				// never added to duration.
				sessionState = SessionState.IN_SESSION;
				latestContinueDate = new Date();
				break;

			case ACTION_GAME_LOADED:
				// Loading a game is what first asks the balls to connect, before any UI start.
				requestBallActivation();
				break;
		}
	}

	@Override
	protected void onUIEvent(Event event)
	{
		// UI events without EXTRA_GAME are ignored entirely.
		if(event != null && event.getDetails() != null && event.getDetails().get(EXTRA_GAME) != null)
		{
			String game = event.getDetails().get(EXTRA_GAME).toString();
			// SELECT_GAME always replaces the game, while LAUNCH_GAME sets it only when none is
			// set. Neither is dispatched further.
			if (ACTION_SELECT_GAME.equals(event.getAction()))
			{
				this.game = game;
			}
			else if (this.game == null && ACTION_LAUNCH_GAME.equals(event.getAction()))
			{
				this.game = game;
			}
			else if (this.game != null && game != null && !this.game.equals(game))
			{
				Log.d(TAG, "######### GAME KEYS (" + this.game + " == " + game + ") DON'T MATCH FOR UIEvent." + event.getAction() + " #########");
				return;
			}
			else
			{
				switch (event.getAction())
				{
					case ACTION_START_GAME:
						actionStartGame(event);
						break;
					case ACTION_PAUSE_GAME:
						actionPauseGame(event);
						break;
					case ACTION_RESUME_GAME:
						actionResumeGame(event);
						break;
					case ACTION_CANCEL_BALL_ACTIVATION:
						actionCancelBallActivation(event);
						break;
					default:
						Log.d(TAG, "Not handling action: " + event.getAction());
						break;
				}
			}
		}
	}

	/**
	 * The state is set to ABORTED first, so onEvent drops any disconnect events that arrive after
	 * the balls are told to disconnect.
	 */
	private void actionCancelBallActivation(Event event)
	{
		sessionState = SessionState.ABORTED;
		for (Equipment equipment : balls.values())
		{
			equipment.disconnect();
		}
	}

	private void actionResumeGame(Event event)
	{
		// Resume is accepted from PAUSED or while already waiting. The state is set before
		// resumeSession so that the next full connection calls resumedSession.
		if (!(sessionState == SessionState.PAUSED || sessionState == SessionState.WAITING_FOR_BALL_RESUME))
		{
			Log.d(TAG, "######### SHOULD NOT REQUEST GAME RESUME FROM UI WHEN NOT PAUSED #########");
			return;
		}
		sessionState = SessionState.WAITING_FOR_BALL_RESUME;
		resumeSession();
	}

	private void actionPauseGame(Event event)
	{
		// Pause is only allowed from IN_SESSION.
		if (sessionState != SessionState.IN_SESSION)
		{
			Log.d(TAG, "######### SHOULD NOT REQUEST GAME PAUSE FROM UI WITHOUT BEING IN SESSION #########");
			return;
		}
		pauseSession(REASON_USER_REQUESTED);
	}

	private void actionStartGame(Event event)
	{
		// Only IN_SESSION rejects a start; from any other state, including a pause, a new session
		// is started.
		if (sessionState == SessionState.IN_SESSION)
		{
			Log.d(TAG, "######### SHOULD NOT REQUEST GAME START FROM UI WHEN IN SESSION #########");
			return;
		}

		GameModule module = getGameModule(game);

		// Each setting comes from the event when present. Otherwise submodule is 1, the algorithm
		// and ball count come from the game module, and court type and difficulty come from
		// settings. Example: a start carrying only EXTRA_BALL_COUNT 2 uses submodule 1 and the
		// module's algorithm.
		submodule = event.getDetails().get(EXTRA_SUBMODULE) == null ? 1 :(Number) event.getDetails().get(EXTRA_SUBMODULE);
		shotAlgorithm = event.getDetails().get(EXTRA_ALGORITHM) == null ? module.getAlgorithmVersion() : (Number) event.getDetails().get(EXTRA_ALGORITHM);
		courtType = event.getDetails().get(EXTRA_COURT_TYPE) == null ? (Number)settingsService.settingForPreferenceKey(COURT_SIZE_KEY) : (Number)event.getDetails().get(EXTRA_COURT_TYPE);
		difficulty = event.getDetails().get(EXTRA_DIFFICULTY) == null ? (Number)settingsService.settingForPreferenceKey(DIFFICULTY_KEY) : (Number)event.getDetails().get(EXTRA_DIFFICULTY);
		ballCount = event.getDetails().get(EXTRA_BALL_COUNT) == null ? module.getBallCount() : (Number) event.getDetails().get(EXTRA_BALL_COUNT);

		//once we receive the start game signal from the UI we need to get the equipment ID and make a connection to it
		sessionState = SessionState.WAITING_FOR_BALL_START;
		com.miletor.shared.model.Equipment currentEquipment;
		Equipment equipment;
		// Adds each stored ball of the player that the ball manager already knows. Unknown ones
		// are skipped and can be added later through EQUIPMENT_FOUND.
		for (Iterator<com.miletor.shared.model.Equipment> iterator = getCurrentBalls().iterator(); iterator.hasNext(); )
		{
			currentEquipment = iterator.next();
			equipment = ballManager.findEquipment(currentEquipment.getIdentifier());
			if(equipment != null)
			{
				balls.put(equipment.getId(), (Ball)equipment);
				Log.d(TAG, "Equipment is " + equipment.getClass().getSimpleName() + " shot algorithm is " + shotAlgorithm);
			}
		}
		startSession();
	}

	@Override
	protected void onOSEvent(Event event)
	{
		Event e;
		switch (event.getAction())
		{
			case "com.miletor.shared.services.action.ENTER_BACKGROUND":
				// Pauses with the background reason only when playing; in every other state
				// backgrounding does nothing.
				if ((sessionState == SessionState.IN_SESSION || sessionState == SessionState.PAUSED) && sessionState != SessionState.PAUSED)
				{
					pauseSession(REASON_APP_PUSHED_TO_BACKGROUND);
				}
				break;
			case "com.miletor.shared.services.action.LOW_DISK_SPACE":
				// Aborts without disconnecting balls and reports the action name as the reason.
				sessionState = SessionState.ABORTED;
				Map<String, Object> details = new HashMap<>();
				details.put(EXTRA_REASON, event.getAction());
				e = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_ABORTED, details);
				eventService.fireEvent(e);
				break;
		}
	}

	@Override
	protected void onDiscoveryEvent(Event event)
	{
		String id;
		Equipment equipment;

		switch (event.getAction())
		{
			case "com.miletor.shared.equipment.action.EQUIPMENT_FOUND" :
				// Discovery results are used only while waiting for balls to connect.
				if (sessionState == SessionState.WAITING_FOR_BALL_START || sessionState == SessionState.WAITING_FOR_BALL_RESUME)
				{
					//Once we've found the equipment we first need to stop looking for it
					ballManager.stopLookingForEquipment();
					// Scanning stops before the lookup and restarts only if the manager does not
					// know the id.
					id = event.getValue("com.miletor.shared.equipment.extra.EQUIPMENT").toString();
					Log.d(TAG, "Found tag: " + id);

					equipment = ballManager.findEquipment(id);
					//If this ball is not found then start looking for it
					if (equipment == null)
					{
						Log.d(TAG, "No equipment found matching tag: " + id);
						ballManager.startLookingForEquipment();
					}
					else
					{
						//once found then add it to the balls to connect in a Map and make a connection to it
						balls.put(id, (Ball)equipment);
						// Persists the found ball, then tries to connect. connectBalls aborts
						// unless the map now holds exactly ballCount balls.
						storeEquipment(id, event);
						connectBalls();
					}
				}
		}
	}

	/**
	 * Loads the equipment record by id or creates one, then updates and stores it. For a ball, the
	 * FIRMWARE and HARDWARE extras must parse as ints and the MAC extra must be present.
	 */
	protected void storeEquipment(String id, Event event)
	{
		com.miletor.shared.model.Equipment equipment = persistenceService.get(id, com.miletor.shared.model.Equipment.class);
		if (equipment == null)
		{
			equipment = persistenceService.newInstance(com.miletor.shared.model.Equipment.class, id);
		}
		String type = event.getValue("com.miletor.shared.equipment.extra.TYPE").toString();
		equipment.setType(type);
		if (Ball.class.getSimpleName().equals(type))
		{
			equipment.setFirmwareVersion(Integer.parseInt(event.getValue("com.miletor.shared.equipment.extra.FIRMWARE").toString()));
			equipment.setHardwareVersion(Integer.parseInt(event.getValue("com.miletor.shared.equipment.extra.HARDWARE").toString()));
			equipment.setAddress(event.getValue("com.miletor.shared.equipment.extra.MAC").toString());
		}
		persistenceService.store(equipment);
	}

	/**
	 * Filters the current player's equipment down to balls. Because the result is a HashSet, the
	 * order in which actionStartGame visits them is unspecified.
	 */
	protected Set<com.miletor.shared.model.Equipment> getCurrentBalls()
	{
		Set<com.miletor.shared.model.Equipment> balls = new HashSet<>();
		for (com.miletor.shared.model.Equipment equipment : persistenceService.getCurrentPlayer().getEquipments())
		{
			if (Ball.class.getSimpleName().equals(equipment.getType()))
			{
				balls.add(equipment);
			}
		}
		return balls;
	}

	public void requestBallActivation()
	{
		Event e;
		Log.d(TAG, "Bluetooth is " + ballManager.isBluetoothOn());
		// Without Bluetooth it fires SESSION_ABORTED and returns, but leaves the state unchanged.
		if (!ballManager.isBluetoothOn())
		{
			Map<String, Object> details = new HashMap<>();
			details.put(EXTRA_REASON, "bouncetoactivate_error_no_bluetooth");
			e = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_ABORTED, details);
			eventService.fireEvent(e);
			return;
		}
		// With no known balls it scans and waits for EQUIPMENT_FOUND; otherwise it connects the
		// known ones.
		if (balls.isEmpty())
		{
			ballManager.startLookingForEquipment();
		}
		else
		{
			connectBalls();
		}
		// ACTIVATE_BALL fires in both cases, even after connectBalls has fired an abort.
		e = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_ACTIVATE_BALL, null);
		eventService.fireEvent(e);
	}

	private void connectBalls()
	{
		// The count must match exactly and ballCount must already be set by a UI start. Example:
		// with ballCount 2, one found ball aborts with the too-few reason, and so do three.
		if (balls.size() != ballCount.intValue())
		{
			Log.e(TAG, "Available balls count (" + balls.size() + ") does not equal required ball count (" + ballCount + ")");
			sessionState = SessionState.ABORTED;
			Map<String, Object> details = new HashMap<>();
			details.put(EXTRA_REASON, "bouncetoactivate_error_too_few_balls");
			Event e = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_ABORTED, details);
			eventService.fireEvent(e);
			return;
		}

		Map<String, SettingsService.Preference> prefs = null;

		if (settingsService == null)
		{
			Log.w(TAG, "settings service is null");
		}
		else
		{
			// Equipment configuration is read under a single key and cast to a map. When present,
			// each ball connects with a lookup that answers its keys from that map; otherwise it
			// connects with defaults.
			Object config = settingsService.settingForPreferenceKey("equipmentConfig.");
			if (config == null)
			{
				Log.w(TAG, "no prefs found");
			}
			else
			{
				prefs = (Map<String, SettingsService.Preference>)config;
			}
		}

		if (balls == null)
		{
			Log.w(TAG, "balls is null");
		}
		else
		{
			for (Equipment equipment : balls.values())
			{
				if (equipment == null)
				{
					Log.w(TAG, "equipment is null");
				}
				else
				{
					Log.d(TAG, "Requesting OS to connect to device " + equipment.getId());

					if (prefs == null) equipment.connect();
					else
					{
						// Copied to a final local so the lambda can capture it.
						final Map<String, SettingsService.Preference> map = prefs;
						equipment.connect(k -> map.get(k));
					}
				}
			}
		}
	}

	/**
	 * Each start gets a fresh uuid and resets duration and the last resume time. SESSION_START
	 * carries a single id for one ball, and the key set otherwise.
	 */
	protected void startSession()
	{
		sleepService.preventSleep();
		uuid = UUID.randomUUID().toString();
		startDate = new Date();
		duration = 0;
		// Clearing latestContinueDate keeps the time before GAME_STARTED out of duration.
		latestContinueDate = null;
		Map<String, Object> details = new HashMap<>();
		details.put(EXTRA_GAME, game);
		details.put(EXTRA_SUBMODULE, submodule);
		details.put(EXTRA_UUID, uuid);
		details.put(EXTRA_DATE, startDate.getTime());
		// One ball is reported by its id alone. Several are reported as the map's key set, which
		// is a live view of the balls map.
		if (balls.size() == 1)
		{
			details.put(EXTRA_EQUIPMENT_UUID, balls.values().iterator().next().getId());
		}
		else
		{
			details.put(EXTRA_EQUIPMENT_UUID, balls.keySet());
		}
		details.put(EXTRA_COURT_TYPE, courtType);
		details.put(EXTRA_DIFFICULTY, difficulty);
		Event event = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_START, details);
		eventService.fireEvent(event);
	}

	protected void startedSession()
	{
		// Runs once every ball is connected. It reuses the uuid from startSession and resets
		// duration again, so only play after this point is counted.
		sleepService.preventSleep();
		sessionState = SessionState.WAITING_FOR_GAME_TO_START;
		startedDate = new Date();
		duration = 0;
		Map<String, Object> details = new HashMap<>();
		details.put(EXTRA_GAME, game);
		details.put(EXTRA_SUBMODULE, submodule);
		details.put(EXTRA_UUID, uuid);
		details.put(EXTRA_DATE, startedDate.getTime());
		if (balls.size() == 1)
		{
			details.put(EXTRA_EQUIPMENT_UUID, balls.values().iterator().next().getId());
		}
		else
		{
			details.put(EXTRA_EQUIPMENT_UUID, balls.keySet());
		}
		details.put(EXTRA_COURT_TYPE, courtType);
		details.put(EXTRA_DIFFICULTY, difficulty);
		Event event = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_STARTED, details);
		eventService.fireEvent(event);
	}

	protected void endSession()
	{
		sleepService.allowSleep();
		// From PAUSED or WAITING_FOR_BALL_RESUME, duration already holds the time up to the pause,
		// so nothing more is added.
		if (!(sessionState == SessionState.PAUSED || sessionState == SessionState.WAITING_FOR_BALL_RESUME))
		{
			// not paused: add the time played since the last resume, less 4 seconds
			calculateDuration();
			// Example: 30000 ms banked and 64 s since the last resume gives 30000 + 64000 - 4000 =
			// 90000, reported as 90.
			duration -= 4000;
			if (duration < 0)
			{
				duration = 0;
			}
		}
		sessionState = SessionState.NO_SESSION;
		for (Equipment equipment : balls.values())
		{
			equipment.disconnect();
		}
		// Disconnects and forgets the balls, so the next start collects them again from storage.
		balls.clear();
		Map<String, Object> map = new HashMap<>();
		map.put(EXTRA_GAME, game);
		map.put(EXTRA_UUID, uuid);
		// Rounded to whole seconds, for example 90499 ms is reported as 90.
		map.put(EXTRA_DURATION, Math.round(duration / 1000.0));
		Event event = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_ENDED, map);
		eventService.fireEvent(event);
	}

	private void pauseSession(int reason)
	{
		Log.d(TAG, "Pausing session, reason: " + reason);
		// Balls are disconnected before the state changes to PAUSED.
		for (Equipment equipment : balls.values())
		{
			equipment.disconnect();
		}
		sleepService.allowSleep();
		sessionState = SessionState.PAUSED;
		// Adds play since latestContinueDate but leaves that date unchanged; resumeSession and
		// resumedSession set it again before play continues.
		calculateDuration();

		Map<String, Object> details = new HashMap<>();
		details.put(EXTRA_GAME, game);
		details.put(EXTRA_UUID, uuid);
		details.put(EXTRA_REASON, reason);
		Event event = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_PAUSED, details);
		eventService.fireEvent(event);
	}

	private void resumeSession()
	{
		sleepService.preventSleep();
		// Activation runs before the date is stamped. resumedSession stamps it again once all
		// balls reconnect, and that later value is the one the next calculateDuration uses.
		requestBallActivation();
		latestContinueDate = new Date();

		Map<String, Object> details = new HashMap<>();
		details.put(EXTRA_GAME, game);
		details.put(EXTRA_UUID, uuid);
		Event event = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_RESUME, details);
		eventService.fireEvent(event);
	}

	private void resumedSession()
	{
		sleepService.preventSleep();
		sessionState = SessionState.IN_SESSION;
		latestContinueDate = new Date();

		Map<String, Object> details = new HashMap<>();
		details.put(EXTRA_GAME, game);
		details.put(EXTRA_UUID, uuid);
		Event event = eventService.createEvent(SESSION_EVENT, ACTION_SESSION_RESUMED, details);
		eventService.fireEvent(event);
	}

	private void calculateDuration()
	{
		// Adds the milliseconds since latestContinueDate without moving that date, so each caller
		// must have reset it since the previous call or the same span is counted twice.
		if (latestContinueDate != null)
		{
			Date now = new Date();
			duration = duration + (now.getTime() - latestContinueDate.getTime());
		}
	}

	/**
	 * Supplies the game module for a game key. actionStartGame takes the default algorithm version
	 * and ball count from it.
	 */
	protected abstract GameModule getGameModule(String game);
}
