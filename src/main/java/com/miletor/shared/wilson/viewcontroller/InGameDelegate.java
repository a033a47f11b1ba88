package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.javascript.Scoreboard;
import com.miletor.shared.model.GameSubmodule;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.services.SettingsService;
import com.miletor.shared.util.Log;
import com.miletor.shared.wilson.UI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view delegate for any in game screen. 
 */
public class InGameDelegate extends BaseGameViewDelegate implements EventListener {
	
	private static final String TAG = InGameDelegate.class.getSimpleName();
	
	/**
	 * The only subscription: SESSION_STARTED in the session category. getEventTypes and getActions
	 * report this map to the event service.
	 */
	private static final Map<String, List<String>> ACTIONS;

    static {
        // create event map for all events to be listened
        Map<String, List<String>> tmp = new HashMap<String, List<String>>();
        tmp.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList(
        		"com.miletor.basketball.wilson.action.SESSION_STARTED"
        ));
        ACTIONS = Collections.unmodifiableMap(tmp);
    }
	
	protected GameSubmodule submodule = null;
	
	protected PersistenceService persistenceService = null;
	
	protected SettingsService settingsService = null;
	
	/**
	 * Stays null until a SESSION_STARTED event is received.
	 */
	protected String currentSessionUuid;
	
	protected Scoreboard scoreboard;

    /**
     * Maps a display abbreviation to the scoreboard field it shows. The key is the label and the
     * field name is the property. A repeated abbreviation replaces the earlier entry.
     */
    protected Map<String, Field> scoreBoardBindings = new HashMap<String, Field>();

    private Object observer;
	
	public void setPersistenceService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}
	
	public void setSettingsService(SettingsService settingsService) {
		this.settingsService = settingsService;
	}
	
	public void pauseGame() {
		// Pause and resume only fire an event. Bindings and observer stay in place.
		Map<String, Object> details = new HashMap<String, Object>();
		details.put(UI.EXTRA_GAME, gameModule.getAbbr());

		Event event = eventService.createEvent(
				UI.UI_EVENT,
                UI.ACTION_PAUSE_GAME,
                details);
		eventService.fireEvent(event);
	}
	
	public void resumeGame() {
		Map<String, Object> details = new HashMap<String, Object>();
		details.put(UI.EXTRA_GAME, gameModule.getAbbr());

		Event event = eventService.createEvent(
				UI.UI_EVENT,
                UI.ACTION_RESUME_GAME,
                details);
		eventService.fireEvent(event);
	}
	
	public void endGame() {
		// Observers are removed before the end event fires. Listeners therefore see an empty
		// binding map and a null observer, and setObserver must be called again before new
		// bindings.
		Map<String, Object> details = new HashMap<String, Object>();
		details.put(UI.EXTRA_GAME, gameModule.getAbbr());

		Event event = eventService.createEvent(
				UI.UI_EVENT,
                UI.ACTION_END_GAME,
                details);
        removeObservers();
		eventService.fireEvent(event);
	}

    public void cancelGame() {
        Map<String, Object> details = new HashMap<String, Object>();
        // Fires the cancel-ball-activation action and drops all bindings and the observer, as
        // endGame does.
        details.put(UI.EXTRA_GAME, gameModule.getAbbr());

        // cancel ball activation
        Event event = eventService.createEvent(
                UI.UI_EVENT,
                UI.ACTION_CANCEL_BALL_ACTIVATION,
                details);
        removeObservers();
        eventService.fireEvent(event);
    }
    
    public void cancelGameAndReturnToIntro() {
    	// Unlike cancelGame and endGame, this leaves the bindings and observer in place.
    	Map<String, Object> details = new HashMap<String, Object>();
        details.put(UI.EXTRA_GAME, gameModule.getAbbr());

        // cancel game
        Event event = eventService.createEvent(
                UI.UI_EVENT,
                UI.ACTION_CANCEL_GAME,
                details);
        eventService.fireEvent(event);
    }

    /**
     * Opens a game module in 'play' mode again.
     *
     */
    public void playAgain() {
    	// Builds the same details as GameInstructionsDelegate.playButtonPressed, so receivers see
    	// no difference between a first start and a replay.
    	Log.d(TAG, "start button pressed, again");
        Map<String, Object> details = new HashMap<String, Object>();
        details.put(UI.EXTRA_GAME, gameModule.getAbbr());
        details.put(UI.EXTRA_SUBMODULE, submodule.getIndex());
        details.put(UI.EXTRA_ALGORITHM, gameModule.getAlgorithmVersion());
        details.put(UI.EXTRA_COURT_TYPE, settingsService.settingForPreferenceKey("courtSize"));
        details.put(UI.EXTRA_DIFFICULTY, settingsService.settingForPreferenceKey("difficulty"));
        details.put("com.miletor.basketball.wilson.extra.BALLCOUNT", gameModule.getBallCount());

        Event event = eventService.createEvent(
                UI.UI_EVENT,
                UI.ACTION_START_GAME,
                details);
        eventService.fireEvent(event);
    }

    public String getCurrentSessionUuid() {
        return this.currentSessionUuid;
    }
    
    @Override
	public List<String> getEventTypes() {
		// Returns a new list on each call, so callers may change it.
		return new ArrayList<String>(ACTIONS.keySet());
	}

	@Override
	public List<String> getActions(String eventType) {
		// Returns null for any category other than the session one.
		return ACTIONS.get(eventType);
	}

	@Override
	public void onEvent(Event event) {
		// A switch on a String throws NullPointerException if the action is null.
		switch (event.getAction()) {
		case "com.miletor.basketball.wilson.action.SESSION_STARTED":
			// Stored as the string form of the UUID extra.
			currentSessionUuid = event.getValue("com.miletor.basketball.wilson.extra.UUID").toString();
			break;
		default:
			// do nothing
			break;
		}
	}

	@Override
	public Priority getPriority() {
		return Priority.UI;
	}
	
	/**
	 * Returns the current submodule.
	 * 
	 * @return the submodule
	 */
	public GameSubmodule getCurrentSubModule() {
		return submodule;
	}
	
	public void setSubmodule(GameSubmodule submodule) {
		// Unlike GameInstructionsDelegate.setSubmodule, this fires no event.
		this.gameModule = submodule.getModule();
		this.submodule = submodule;
	}

    /**
     * Assigns the scoreboard.
     *
     * @param scoreboard the scoreboard to be used
     */
    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public void setObserver(Object observer) {
        this.observer = observer;
    }

    /**
     * Creates a binding between the passed property and the displayed label. A valid scoreboard
     * object and the observer object must already be set.
     *
     * @param label name of a property in the scoreboard
     * @param displayAbbreviation name of the value displayed in the UI
     * @throws NullPointerException if the scoreboard is not valid or no observer is set
     */
    public void setBinding(String label, String displayAbbreviation) {
        if (scoreboard == null) {
            throw new NullPointerException("Scoreboard is null");
        }

        if (observer == null) {
            throw new NullPointerException("Observer is null");
        }

        Log.d(TAG, String.format("Setting binding [%s->%s]", displayAbbreviation, label));

        // getField finds only public fields, inherited ones included. On failure an error is
        // logged and no observer is added, since it could never be removed again.
        try {
            scoreBoardBindings
                    .put(displayAbbreviation, scoreboard.getClass().getField(label));
        } catch (Exception e) {
            Log.e(TAG, String.format("Failed to extract field for property [%s]", label));
            return;
        }

        scoreboard.addObserver(observer, label);
    }

    /**
     * Retrieves the label that the named value is being bound to in the UI.
     *
     * @param property the name of the property
     * @return the bound label or null if no binding is found
     */
    public String getLabelForProperty(String property) {
        // A linear scan. If two labels bind the same property, the one the HashMap iterates first
        // is returned.
        for (Map.Entry<String, Field> e : scoreBoardBindings.entrySet()) {
            if (e.getValue().getName().equals(property)) {
                return e.getKey();
            }
        }
        Log.w(TAG, String.format("No label found for property [%s]", property));
        return null;
    }

    /**
     * Retrieves the value of the property that the named value is being bound to in the UI.
     *
     * @param property the name of the property
     * @return the bound value or null if no binding is found
     */
    public Object getBoundValueForProperty(String property) {
        String displayAbbrev = getLabelForProperty(property);

        // An unbound property gives a null label, which is never a key here, so the result is
        // null.
        return getBoundValueForLabel(displayAbbrev);
    }

    public Object getBoundValueForLabel(String displayAbbrev) {
        if (scoreBoardBindings.containsKey(displayAbbrev)) {
            try {
                return scoreBoardBindings.get(displayAbbrev).get(scoreboard);
            } catch (IllegalAccessException e) {
                Log.e(TAG, String.format("Failed to extract value for bound label [%s]", displayAbbrev));
            }
        }
        // Also reached after an access failure, so this warning follows the error.
        Log.w(TAG, String.format("No binding found for label [%s]", displayAbbrev));
        return null;
    }

    public void removeObservers() {
        // The scoreboard must be set if any binding exists. The map is cleared only after the
        // loop, so it is not changed while being iterated.
        for (String l : getBindingLabels()) {
            String p = scoreBoardBindings.get(l).getName();
            scoreboard.removeObserver(observer, p);
        }
        scoreBoardBindings.clear();
        observer = null;
    }

    public Collection<String> getBindingLabels() {
        // This is a live view of the keys, and it empties when removeObservers runs.
        return scoreBoardBindings.keySet();
    }
	
}
