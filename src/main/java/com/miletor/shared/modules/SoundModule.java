/*
 * Routes app events to a sound engine: a configurable mapping turns category and action pairs into
 * one or more named sound events and parameter updates, while fixed handlers cover sessions, UI
 * navigation, scoring, settings and OS lifecycle. setEvents, setSoundService and
 * setSettingsService must all run before events arrive, and soundService must be set before
 * settingsService because loading settings already sets engine parameters. Every sound is posted
 * on one shared GameObject, which is registered with the sound service when it is attached. The
 * inSession flag, set by session events, decides whether locking the device suspends audio.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.GameObject;
import com.miletor.shared.services.Parameter;
import com.miletor.shared.services.SettingsService;
import com.miletor.shared.services.SoundEvent;
import com.miletor.shared.services.SoundService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundModule extends AbstractEventMappingModule implements SoundService.Callback{
    private static String TAG = SoundModule.class.getSimpleName();
    /**
     * Created lazily by getInstance; the protected constructor keeps other code from making extra
     * instances.
     */
    private static SoundModule singleton = null;
    /**
     * Settings read once in setSettingsService; each key must match a case in setParameter to have
     * any effect.
     */
    private static final String[] preferenceKeys = new String[]{"volume_master", "volume_voiceover",
            "volume_soundeffects", "volume_music", "volume_gymsounds", "courtSize"};
    private static final String GAME_EVENT = "com.miletor.basketball.wilson.category.GAME_EVENT";
    private static final String UI_EVENT = "com.miletor.basketball.wilson.category.UI_EVENT";
    private static final String ACTION_HOME_SCORED = "com.miletor.basketball.wilson.action.HOME_SCORED";
    private static final String ACTION_SHOT_CLASSIFIED = "com.miletor.basketball.wilson.action.SHOT_CLASSIFIED";
    private static final String EXTRA_MAKE = "com.miletor.basketball.wilson.extra.MAKE";
    private static final String ACTION_VISITOR_SCORED = "com.miletor.basketball.wilson.action.VISITOR_SCORED";
    private static final String EXTRA_HOME_SCORE = "com.miletor.basketball.wilson.extra.HOME_SCORE";
    private static final String EXTRA_VISITOR_SCORE = "com.miletor.basketball.wilson.extra.VISITOR_SCORE";
    private static final String COURT_SIZE_KEY = "courtSize";
    private static final String ACTION_GAME_LAUNCHED = "com.miletor.basketball.wilson.action.LAUNCH_GAME";
    private static final String EXTRA_GAME = "com.miletor.basketball.wilson.extra.GAME";
    private static final String ACTION_BACK = "com.miletor.basketball.wilson.action.BACK";

    private SettingsService settingsService;
    /**
     * Category to (action to mapping) table; a mapping may hold "event" (comma-separated sound
     * names) and "parameters" (event extra key to sound parameter name). Stays null until
     * setEvents, so getEventTypes, getActions and the mapped branch of onEvent throw
     * NullPointerException before then.
     */
    private Map<String, Map> events = null; // event and id:mapping
    private SoundService soundService;
    /**
     * The single target for every postEvent and for per-object parameters; registered with the
     * sound service in setSoundService.
     */
    private GameObject gameObject = new GameObject(1000);
    private boolean inSession = false;
    private boolean pauseAudioWhileInSession = false;

    protected SoundModule() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized SoundModule getInstance() {
        if (SoundModule.singleton == null) {
            SoundModule.singleton = new SoundModule();
        }
        return SoundModule.singleton;
    }

    public void setEvents(Map<String, Map> events) {
        this.events = events;
    }

    public void setSoundService (SoundService soundService) {
        this.soundService = soundService;
        // The "Init" bank is loaded before the game object is registered and before the other
        // banks, in this order.
        soundService.loadBank("Init");
        soundService.registerGameObject(this.gameObject);
        soundService.loadBank("GL");
        soundService.loadBank("MM");
    }

    /**
     * Requires soundService to be set already, since setParameter calls it for each stored value.
     */
    public void setSettingsService(SettingsService settingsService) {
        this.settingsService = settingsService;
        Object volumeValue;
        for (String key : SoundModule.preferenceKeys) {
            volumeValue = settingsService.settingForPreferenceKey(key);
            if (volumeValue != null) {
                // The SoundEvent that setParameter returns is dropped here, so loading settings
                // changes parameters without playing the settings sounds. A stored value that is
                // not a float makes Float.parseFloat throw.
                setParameter(key, volumeValue.toString());
            }
        }
    }

    @Override
    public List<String> getEventTypes() {
        // Starts from the mapped categories and appends each fixed category that is missing, so
        // the list has no duplicates and mapped categories come first.
        ArrayList<String> eventTypes = new ArrayList<>(this.events.keySet());

        if (!eventTypes.contains("com.miletor.shared.services.category.OS_EVENT")) {
            eventTypes.add("com.miletor.shared.services.category.OS_EVENT");
        }
        if (!eventTypes.contains("com.miletor.shared.services.category.SOUND_EVENT")) {
            eventTypes.add("com.miletor.shared.services.category.SOUND_EVENT");
        }
        if (!eventTypes.contains("com.miletor.shared.services.category.SETTINGS_EVENT")) {
            eventTypes.add("com.miletor.shared.services.category.SETTINGS_EVENT");
        }
        if (!eventTypes.contains(GAME_EVENT)) {
            eventTypes.add(GAME_EVENT);
        }
        if (!eventTypes.contains(UI_EVENT)) {
            eventTypes.add(UI_EVENT);
        }
        if (!eventTypes.contains("com.miletor.basketball.wilson.category.SESSION_EVENT")) {
            eventTypes.add("com.miletor.basketball.wilson.category.SESSION_EVENT");
        }
        return eventTypes;
    }

    @Override
    public List<String> getActions(String eventType) {
        // Unknown categories with no mapping yield an empty list.
        List<String> actions = new ArrayList<>();

        switch (eventType) {
            case "com.miletor.shared.services.category.OS_EVENT": {
                actions.addAll(Arrays.asList(
                        "com.miletor.shared.services.action.ENTERED_FOREGROUND",
                        "com.miletor.shared.services.action.ENTER_BACKGROUND",
                        "com.miletor.shared.services.action.WILL_TERMINATE",
                        "com.miletor.shared.services.action.DEVICE_LOCKED",
                        "com.miletor.shared.services.action.DEVICE_UNLOCKED"
                )
                );
                break;
            }
            case "com.miletor.shared.services.category.SOUND_EVENT": {
                actions.addAll(Arrays.asList(
                        "com.miletor.shared.services.action.SOUND_DONE",
                        "com.miletor.shared.services.action.SOUND_PLAY"
                )
                );
                break;
            }
            case "com.miletor.shared.services.category.SETTINGS_EVENT": {
                actions.addAll(Arrays.asList(
                        "com.miletor.shared.services.action.SETTINGS_UPDATED"
                ));
                break;
            }
            case GAME_EVENT: {
                actions.addAll(Arrays.asList(
                        ACTION_HOME_SCORED,
                        ACTION_SHOT_CLASSIFIED,
                        ACTION_VISITOR_SCORED
                ));
                break;
            }
            case UI_EVENT: {
                actions.addAll(Arrays.asList(
                        ACTION_GAME_LAUNCHED,
                        ACTION_BACK
                ));
                break;
            }
            case "com.miletor.basketball.wilson.category.SESSION_EVENT": {
                actions.addAll(Arrays.asList(
                        "com.miletor.basketball.wilson.action.SESSION_STARTED",
                        "com.miletor.basketball.wilson.action.SESSION_FINALIZED"
                ));
                break;
            }
        }
        // in case actions change, we'll add the rest
        if (this.events.containsKey(eventType) == true) {
            String key;
            for (Object actionKeyObject: this.events.get(eventType).keySet()) {
                key = actionKeyObject.toString();
                if (key.equals("category") == false && actions.contains(key) == false) {
                    actions.add(key);
                }
            }
        }
        return actions;
    }

    @Override
    public void onEvent(Event event) {
        // The superclass handler runs first, before this method's own sound lookup.
        super.onEvent(event);
        String eventType = event.getType();
        if (eventType.equals("com.miletor.shared.services.category.SOUND_EVENT") == true) {
            switch (event.getAction()) {
                // SOUND_PLAY plays the sound named in the SOUND extra directly, without consulting
                // the mapping; SOUND_DONE and other actions are ignored here.
                case "com.miletor.shared.services.action.SOUND_PLAY": {
                    // A missing SOUND extra throws NullPointerException on toString.
                    SoundEvent soundEvent = new com.miletor.shared.services.SoundEvent(event.getValue("com.miletor.shared.services.extra.SOUND").toString());
                    soundService.postEvent(soundEvent, this.gameObject);
                    break;
                }
            }
        } else {
            Map actions = this.events.get(eventType);
            Map eventMapping;
            String actionsToPlay;
            if (actions != null) {
                eventMapping = (Map)actions.get(event.getAction());
                if (eventMapping != null) {
                    Object actionObject = eventMapping.get("event"); // comma separated
                    if (actionObject != null) {
                        actionsToPlay = actionObject.toString();
                        // Pieces are not trimmed: "A, B" yields "A" and " B". An empty string
                        // yields one empty piece, which still applies parameters but posts no
                        // sound. Each piece reapplies the same parameters, so "A,B" sets them
                        // twice.
                        String[] splitActions = actionsToPlay.split(",");
                        for (String subAction: splitActions) {
                            onEvent(event, eventMapping, subAction);
                        }
                    }
                }
            }
        }

    }

    @Override
        protected void onSessionEvent(Event event) {
            switch (event.getAction()) {
                case "com.miletor.basketball.wilson.action.SESSION_STARTED": {
                    this.inSession = true;
                    SoundEvent soundEvent = new SoundEvent("Play_UI_ModMenu_StartGame");
                    soundService.postEvent(soundEvent, this.gameObject, this);
                    break;
                }
                case "com.miletor.basketball.wilson.action.SESSION_FINALIZED": {
                    this.inSession = false;
                    break;
                }
            }
    }

    @Override
    protected void onUIEvent(Event event) {
        switch (event.getAction()) {
            case ACTION_GAME_LAUNCHED: {
                // EXTRA_GAME must be present here; a missing value throws on toString, whereas the
                // BACK case checks for null first.
                String selectedGame = event.getValue(EXTRA_GAME).toString();
                // Spaces are stripped to form the bank name, e.g. "Free Throw" loads bank
                // "FreeThrow"; BACK unloads the same derived name.
                soundService.loadBank(selectedGame.replace(" ", "")); // bank names have no spaces
                SoundEvent soundEvent = new SoundEvent("Play_GE_ModuleIntro_Start");
                soundService.postEvent(soundEvent, this.gameObject);
                break;
            }
            case ACTION_BACK: {
                if (event.getValue(EXTRA_GAME) != null) {
                    String selectedGame = event.getValue(EXTRA_GAME).toString();
                    soundService.unloadBank(selectedGame.replace(" ", ""));
                }
                break;
            }
        }
    }

    @Override
    protected void onGameEvent(Event event) {
        switch (event.getAction()) {
            case ACTION_HOME_SCORED:
            case ACTION_VISITOR_SCORED: {
                // Both score extras must be present and integer text, or parseInt or toString
                // throws.
                int homeScore = Integer.parseInt(event.getValue(EXTRA_HOME_SCORE).toString());
                int visitorScore = Integer.parseInt(event.getValue(EXTRA_VISITOR_SCORE).toString());

                // Positive when home leads, negative when visitor leads: home 10, visitor 12 gives
                // -2. Set without the game object, unlike mapped parameters.
                Integer pointsDifference = homeScore - visitorScore;
                Parameter pointsDifferenceParameter = new Parameter("Para_PointsDifference", pointsDifference.intValue());
                soundService.setParameter(pointsDifferenceParameter);

                // Ties count too: 12 to 12 plays the lead sound.
                if (homeScore >= visitorScore) {
                    SoundEvent soundEvent = new SoundEvent("Play_HH_Lead_Player");
                    this.soundService.postEvent(soundEvent, this.gameObject);
                }
                break;
            }
            case ACTION_SHOT_CLASSIFIED: {
                Object make = event.getValue(EXTRA_MAKE);
                // A make is the text "1" or a Boolean true. The string "true" is neither, so it is
                // treated as a miss. A missing MAKE extra throws NullPointerException.
                if ((make.toString().equals("1") == true) || (make.equals(true) == true)) {
                    SoundEvent soundEvent = new SoundEvent("Set_BE_ShotClassified_Make");
                    soundService.postEvent(soundEvent, this.gameObject);
                } else {
                    SoundEvent soundEvent = new SoundEvent("Set_BE_ShotClassified_Miss");
                    soundService.postEvent(soundEvent, this.gameObject);
                }
            }
        }
    }

    /**
     * Plays one mapped sound name for an event: resolves it against the event, applies the
     * mapping's parameters on the game object, then posts the sound if the name is non-empty.
     */
    protected void onEvent(Event event, Map mapping, String action) {
        Log.d(TAG, "onEvent: " + event.getType() + ", " + action);

        if (action.isEmpty() == false) {
            // Empty names skip resolution and, below, posting; parameters are still applied.
            action = resolveParams(action, event);
        }

        Map parameters = (Map)mapping.get("parameters");
        if (parameters != null) {
            Object value;
            Parameter parameter;
            // Each parameter key names an event extra whose value becomes a float parameter. For
            // example, {"x.extra.SPEED": "Para_Speed"} with extra value "3" sets Para_Speed to
            // 3.0. Missing extras are skipped; non-numeric ones make Float.parseFloat throw.
            for (Object paramKey: parameters.keySet()) {
                value = event.getValue(paramKey.toString());
                if (value != null) {
                    parameter = new Parameter(parameters.get(paramKey).toString(), Float.parseFloat(value.toString()));
                    soundService.setParameter(parameter, this.gameObject);
                }
            }
        }

        // Parameters are set before this post, so the sound is posted after its parameter values
        // have been updated.
        if (action.isEmpty() == false) {
            SoundEvent soundEvent = new com.miletor.shared.services.SoundEvent(action);
            soundService.postEvent(soundEvent, this.gameObject);
        }
    }

    @Override
    protected void onSettingsEvent(Event event) {
        if (event.getAction().equals("com.miletor.shared.services.action.SETTINGS_UPDATED")) {
            // SETTINGS_KEY must be present, while a missing VALUE just makes the update a no-op.
            String key = event.getValue("com.miletor.shared.services.extra.SETTINGS_KEY").toString();
            if (event.getValue("com.miletor.shared.services.extra.VALUE") != null) {
                String value = event.getValue("com.miletor.shared.services.extra.VALUE").toString();
                SoundEvent soundEvent = setParameter(key, value);
                if (soundEvent != null) {
                    // Only volume keys produce a sound; courtSize and unknown keys return null, so
                    // nothing is posted.
                    soundService.postEvent(soundEvent, this.gameObject);
                }
            }
        }
    }

    /**
     * Maps a settings key to a sound parameter and, for volume keys, a confirmation sound. For
     * example, "volume_music" with "0.5" sets Para_MusicVol to 0.5 and returns
     * Set_UI_Settings_MusicVol. Unknown keys touch nothing and return null; a value that is not a
     * float throws.
     */
    private SoundEvent setParameter(String key, String value) {
        SoundEvent soundEvent = null;
        Parameter parameter = null;

        switch (key) {
            case "volume_master": {
                soundEvent = new SoundEvent("Set_UI_Settings_MasterVol");
                parameter = new Parameter("Para_MasterVol", Float.parseFloat(value));
                break;
            }
            case "volume_voiceover": {
                soundEvent = new SoundEvent("Set_UI_Settings_VOVol");
                parameter = new Parameter("Para_VOVol", Float.parseFloat(value));
                break;
            }
            case "volume_soundeffects": {
                soundEvent = new SoundEvent("Set_UI_Settings_SFXVol");
                parameter = new Parameter("Para_SFXVol", Float.parseFloat(value));
                break;
            }
            case "volume_music": {
                soundEvent = new SoundEvent("Set_UI_Settings_MusicVol");
                parameter = new Parameter("Para_MusicVol", Float.parseFloat(value));
                break;
            }
            case "volume_gymsounds": {
                soundEvent = new SoundEvent("Set_UI_Settings_GymVol");
                parameter = new Parameter("Para_GymVol", Float.parseFloat(value));
                break;
            }
            case COURT_SIZE_KEY: {
                parameter = new Parameter("Para_CourtStyle", Float.parseFloat(value));
                break;
            }

        }

        // courtSize reaches here with a parameter but no sound event, so null is returned after
        // the parameter is set.
        if (parameter != null) {
            this.soundService.setParameter(parameter);
            return soundEvent; // not always defined
        }
        return null;
    }


    @Override
    protected void onOSEvent(Event event) {
        switch (event.getAction()) {
            case "com.miletor.shared.services.action.WILL_TERMINATE": {
                soundService.terminate();
                break;
            }
            case "com.miletor.shared.services.action.ENTER_BACKGROUND": {
                Log.d(TAG, "device entered background, suspending sounds");
                // Backgrounding always suspends, passing false, regardless of session state.
                soundService.suspend(false);
                break;
            }
            case "com.miletor.shared.services.action.ENTERED_FOREGROUND": {
                soundService.resume();
                break;
            }
            case "com.miletor.shared.services.action.DEVICE_LOCKED": {
                // The logged flag is the negation of inSession, not the result of the condition
                // below.
                Log.d(TAG, "device locked, suspending sounds: " + (this.inSession == true? false : true));
                // Outside a session locking always suspends; during a session it suspends only
                // when pauseAudioWhileInSession is true, and then passes true to suspend.
                if ((this.inSession == false) || (this.pauseAudioWhileInSession == true)) {
                    soundService.suspend(this.inSession);
                }
                break;
            }
            case "com.miletor.shared.services.action.DEVICE_UNLOCKED": {
                Log.d(TAG, "device unlocked, resuming sounds: " + (this.inSession == true? false : true));
                // Uses the same condition as DEVICE_LOCKED, so resume is called exactly when the
                // lock branch would suspend, as long as inSession has not changed in between.
                if ((this.inSession == false) || (this.pauseAudioWhileInSession == true)) {
                    soundService.resume();
                }
                break;
            }
        }
    }

    @Override
    public void eventHandled(String action, String eventName) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("cookie", eventName);
        Event event = this.eventService.createEvent("com.miletor.shared.services.category.SOUND_EVENT", "com.miletor.shared.services.action.SOUND_DONE", eventData);
        this.eventService.fireEvent(event);
    }

}
