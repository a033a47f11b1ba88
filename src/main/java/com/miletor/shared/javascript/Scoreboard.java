/*
 * Observable game state shared between Java and script: public counters, a state code and the
 * numeric codes for each state. Every notifyObservers call marks the object changed first, so
 * observers are always called. It also serves as a sound-service state named "state", whose value
 * is the state code's label. Observers are added without regard to the property name, and removing
 * one removes all.
 */
package com.miletor.shared.javascript;

import com.miletor.shared.services.SoundService;
import com.miletor.shared.util.Log;

import java.util.Observable;
import java.util.Observer;

public class Scoreboard extends Observable implements SoundService.State {

    private static final String TAG = Scoreboard.class.getSimpleName();

    /**
     * The state codes are instance fields; jsonData repeats the same numbers as a script object
     * literal.
     */
    public int IN_GAME = 0;

    public int FREETHROWS = 1;

    public int PAUSED = 3;

    public int ENDED = 4;

    public int NOT_STARTED = 5;

    public int COOL_DOWN = 2;

    public int INSTRUCTIONS = 6;

    public int timer;

    public int homeScore;

    public int visitorScore;

    public int shots;

    public int makes;

    public int misses;

    public int maxTime;

    public int totalTime;

    /**
     * Neither the constructor nor initialize sets this, so a new scoreboard starts at 0, which
     * equals IN_GAME.
     */
    public int state;

    public int timeLimit;

    public Scoreboard() {
        initialize();
    }

    public static String jsonData() {
        return "{IN_GAME: 0, FREETHROWS: 1, COOL_DOWN: 2, PAUSED: 3, ENDED: 4, NOT_STARTED: 5, INSTRUCTIONS: 6}";
    }

    public static String jsonDataLabels() {
        return "{ingame_makes: 'Made', ingame_attempts: 'Attempts', ingame_total_time: 'Total Time', ingame_in_play: 'In Play!', ingame_foul: 'Foul!', ingame_home: 'Home', ingame_away: 'Away', ingame_ready: 'Ready!', ingame_you_scored: 'You Scored', ingame_freethrows: '%d Free throws', ingame_freethrow: '%d Free throw', ingame_swipe_FT: 'Swipe for Tips'}";
    }

    /**
     * Resets the counters only; state and timeLimit keep their values.
     */
    public void initialize() {
        Log.d(TAG, "initialize");
        timer = 0;
        homeScore = 0;
        visitorScore = 0;
        shots = 0;
        makes = 0;
        misses = 0;
        maxTime = 0;
        totalTime = 0;
    }

    public String getName() {
        return "state";
    }

    public String getValue() {
        String state = "IN_GAME";
        // Code 0 and any code not listed map to "IN_GAME" and -1 maps to "FOUL"; e.g. 3 gives
        // "PAUSED" and 9 gives "IN_GAME".
        switch (this.state) {
            case (-1):
                state = "FOUL";
                break;
            case (0):
                break;
            case (1):
                state = "FREETHROWS";
                break;
            case (2):
                state = "COOL_DOWN";
                break;
            case (3):
                state = "PAUSED";
                break;
            case (4):
                state = "ENDED";
                break;
            case (5):
                state = "NOT_STARTED";
                break;
            case (6):
                state = "INSTRUCTIONS";
                break;
        }
        return state;
    }


    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(Object data) {
        Log.d(TAG, "notifying on scoreboard change");
        // Without setChanged the inherited notifyObservers would call no observers.
        setChanged();
        super.notifyObservers(data);
    }

    public void addObserver(Object observer, String propertyName) {
        // The property name is ignored, and an argument that is not an Observer throws
        // ClassCastException.
        addObserver((Observer) observer);
    }

    public void removeObserver(Object observer, String propertyName) {
        // Ignores both arguments and removes every observer.
        deleteObservers();
    }
}
