/*
 * Connects a JavaScript game to the Java side: it exposes court-size and difficulty settings,
 * listens for session, sound, UI and equipment events, and turns scoreboard timer changes into
 * timer events. The setters for wrapper, submodule, settings and event service must be called
 * before start, which binds the scoreboard into script, loads the framework and game scripts and
 * registers this listener. Events not handled here are forwarded to the script through the
 * wrapper. end undoes start by dropping observers, stopping the wrapper and unregistering. The
 * scoreboard's state field, written elsewhere, answers the started, paused, ended and in-game
 * queries.
 */
package com.miletor.shared.javascript;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.model.GameSubmodule;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.services.EventService;
import com.miletor.shared.services.SettingsService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class Game implements EventListener, Observer, SettingsService.Configurable {

    private static final String TAG = Game.class.getSimpleName();

    /**
     * Bound into script as the variable "scoreboard" by start, so script code reads and writes the
     * same object this class observes.
     */
    public final Scoreboard scoreboard = new Scoreboard();

    /**
     * Last timer value reported in a timer event; update compares against it to skip notifications
     * where the timer did not change.
     */
    protected int previousScoreboardTime = 0;

    protected JavascriptWrapper wrapper;

    protected GameSubmodule submodule;

    protected SettingsService settingsService;

    protected EventService eventService;


    /**
     * Court size offers 0 to 3 and difficulty 0 to 2, both defaulting to 0; the same static map
     * serves every Game instance.
     */
    private static final HashMap<String, SettingsService.Preference> CONFIGURATION;
    public static final String COURT_SIZE_KEY = "courtSize";
    public static final String DIFFICULTY_KEY = "difficulty";

    public static final String ACTION_TIMER_UPDATED = "com.miletor.basketball.wilson.action.TIMER_UPDATED";

    public static final String EXTRA_SECONDS = "com.miletor.basketball.wilson.extra.SECONDS";

    public static final String EXTRA_DIFFERENCE = "com.miletor.basketball.wilson.extra.DIFFERENCE";

    public static final String EXTRA_GAME = "com.miletor.basketball.wilson.extra.GAME";

    public static final String EXTRA_TOTAL_TIME = "com.miletor.basketball.wilson.extra.TOTAL_TIME";

    public static final String GAME_EVENT = "com.miletor.basketball.wilson.category.GAME_EVENT";

    private static final String UI_EVENT = "com.miletor.basketball.wilson.category.UI_EVENT";

    private static final String ACTION_END_GAME = "com.miletor.basketball.wilson.action.GAME_END";

    private static final String ACTION_CANCEL = "com.miletor.basketball.wilson.action.CANCEL_ACTIVATE_BALL";

    static {
        HashMap<String, SettingsService.Preference> configuration = new HashMap<>();
        configuration.put(COURT_SIZE_KEY, new SettingsService.Preference() {
            @Override
            public String getKey() {
                return COURT_SIZE_KEY;
            }

            @Override
            public List<Number> getOptions() {
                return Arrays.asList((Number) 0, 1, 2, 3);
            }

            @Override
            public Number getDefault() {
                return 0;
            }
        });
        configuration.put(DIFFICULTY_KEY, new SettingsService.Preference() {
            @Override
            public String getKey() {
                return DIFFICULTY_KEY;
            }

            @Override
            public List<Number> getOptions() {
                return Arrays.asList((Number) 0, 1, 2);
            }

            @Override
            public Number getDefault() {
                return 0;
            }
        });
        CONFIGURATION = configuration;
    }

    @Override
    public Set<String> getPreferenceKeys() {
        return CONFIGURATION.keySet();
    }

    @Override
    public SettingsService.Preference getPreference(String key) {
        return CONFIGURATION.get(key);
    }

    /**
     * Static and shared by all instances, so setBallManager on any Game changes the actions every
     * Game reports.
     */
    private static Map<String, List<String>> ACTIONS;

    static {
        ACTIONS = new HashMap<>();
        ACTIONS.put("com.miletor.shared.services.category.SOUND_EVENT",
                Arrays.asList("com.miletor.shared.services.action.SOUND_DONE"));
        ACTIONS.put("com.miletor.basketball.wilson.category.SESSION_EVENT",
                Arrays.asList("com.miletor.basketball.wilson.action.SESSION_FINALIZED",
                "com.miletor.basketball.wilson.action.SESSION_ENDED",
                "com.miletor.basketball.wilson.action.SESSION_STARTED",
                "com.miletor.basketball.wilson.action.SESSION_PAUSED",
                "com.miletor.basketball.wilson.action.SESSION_RESUMED"));
        ACTIONS.put(UI_EVENT, Arrays.asList(ACTION_END_GAME, ACTION_CANCEL));

    }

    /**
     * Adds or replaces the equipment session category with one action per event type the
     * recognizer offers; calling it again overwrites the previous list.
     */
    public void setBallManager(BallManager ballManager) {
        List<String> actionNames = new ArrayList<>();
        for (Classifier.EventType t : ballManager.getRecognizer().availableEvents()) {
            actionNames.add(actionName(t));
        }
        ACTIONS.put("com.miletor.shared.equipment.category.SESSION", actionNames);
    }

    @Override
    public List<String> getEventTypes() {
        // Returns a copy, so callers cannot change the category map through it.
        return new ArrayList<>(ACTIONS.keySet());
    }

    @Override
    public Priority getPriority() {
        return Priority.DEFAULT;
    }

    private static String actionName(Classifier.EventType t) {
        // Builds the action by appending the enum constant's name() to the equipment action
        // prefix.
        return "com.miletor.shared.equipment.action." + t.name();
    }

    @Override
    public List<String> getActions(String eventType) {
        // Returns null for a category not in the map.
        return ACTIONS.get(eventType);
    }

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    public void setSettingsService(SettingsService settingsService) {
        this.settingsService = settingsService;
    }

    public void setWrapper(JavascriptWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setSubmodule(GameSubmodule submodule) {
        this.submodule = submodule;
    }

    @Override
    public void onEvent(Event e) {
        // Unhandled actions fall through to be dispatched to the script
        switch (e.getType()) {
            case "com.miletor.basketball.wilson.category.SESSION_EVENT":
                if ("com.miletor.basketball.wilson.action.SESSION_FINALIZED".equals(e.getAction())) {
                    onSessionEvent(e);
                    break;
                }
            case UI_EVENT:
                if (ACTION_CANCEL.equals(e.getAction())) {
                    // Cancel only sets the state to ENDED; it neither calls end() nor notifies
                    // observers, and it is not passed to the script.
                    scoreboard.state = scoreboard.ENDED;
                    break;
                }
            default:
                wrapper.dispatchEvent(e);
                break;
        }
    }

    public void onSessionEvent(Event e) {
        switch (e.getAction()) {
            case "com.miletor.basketball.wilson.action.SESSION_FINALIZED":
                end();
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG, "Scoreboard updated " + o.getClass().getName());
        if (o instanceof Scoreboard) {
            // Acts only when the timer differs from the last reported value; e.g. previous 30,
            // timer 28 fires an event with difference 2 and total time increased by one.
            if (scoreboard.timer != previousScoreboardTime) {
                // Total time rises by one per reported change, whatever the size of the jump.
                scoreboard.totalTime++;
                Map<String, Object> details = new HashMap<>(4);
                details.put(EXTRA_SECONDS, scoreboard.timer);
                details.put(EXTRA_DIFFERENCE, Math.abs(previousScoreboardTime - scoreboard.timer));
                details.put(EXTRA_TOTAL_TIME, scoreboard.totalTime);
                // Needs the submodule to be set, since its module abbreviation goes into every
                // timer event.
                details.put(EXTRA_GAME, submodule.getModule().getAbbr());
                previousScoreboardTime = scoreboard.timer;
                Event event = eventService.createEvent(GAME_EVENT, ACTION_TIMER_UPDATED, details);
                eventService.fireEvent(event);
            }
        }
    }

    public void initialize() {
        scoreboard.initialize();
    }

    /**
     * The order matters: the scoreboard is reset and observed before scripts run, the framework
     * script and init run before the listener is registered, and the game script loads before
     * gameInit receives the current settings as JSON.
     */
    public void start() {
        scoreboard.initialize();
        previousScoreboardTime = scoreboard.timer;

        Log.d(TAG, "Adding observer");

        scoreboard.addObserver(this, "timer");
        wrapper.bindJavaObjectAsJavascriptVariable("scoreboard", scoreboard);
        wrapper.loadJSFile(submodule.getModule().getFrameworkJS());
        Log.d(TAG, "Loaded framework js");

        wrapper.evaluateScript("init(initCallback)");
        eventService.registerEventListener(this);
        wrapper.loadJSFile(submodule.getModule().getGameJS());
        Log.d(TAG, "Loaded game js");

        wrapper.evaluateScript("gameInit(" + settingsService.getSettingsAsJSON() + ", initCallback)");

    }

    public void end() {
        // Removing the observer clears all observers on the scoreboard, not only this one.
        scoreboard.removeObserver(this, "timer");
        wrapper.stop();
        eventService.unregisterEventListener(this);
    }

    public boolean isStarted() {
        // True for any state other than NOT_STARTED, including the ended state.
        return scoreboard.state != scoreboard.NOT_STARTED;
    }

    public boolean isPaused() {
        return scoreboard.state == scoreboard.PAUSED;
    }

    public boolean isEnded() {
        return scoreboard.state == scoreboard.ENDED;
    }

    public boolean isInGame() {

        Log.d(TAG, "isInGame state: " + scoreboard.state);

        // True for states other than NOT_STARTED, PAUSED and ENDED, so FREETHROWS, COOL_DOWN,
        // INSTRUCTIONS and -1 also count as in game.
        return isStarted() && !isPaused() && !isEnded();
    }


}
