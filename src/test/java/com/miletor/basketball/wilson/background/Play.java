package com.miletor.basketball.wilson.background;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A game played the way the app's own pieces play it, short of the in-game screen: My Ball pairs the
 * simulation ball a shake finds, and a session is the events SessionModule and the game script fire.
 */
class Play {
    static final String BALL = "FC:FF:AA:E9:9E:1A";
    private static final String SESSION = "com.miletor.basketball.wilson.category.SESSION_EVENT";
    private static final String GAME = "com.miletor.basketball.wilson.category.GAME_EVENT";
    private static final String ACTION = "com.miletor.basketball.wilson.action.";
    private static final String EXTRA = "com.miletor.basketball.wilson.extra.";

    /** My Ball looks for a ball, the phone (location allowed, an accelerometer) is shaken, and the ball found is the player's. */
    static void pairBall(AppDriver app) throws Exception {
        AppDriver.withAccelerometer();
        List<Event> found = new ArrayList<>();
        WilsonApplication.getEventService().registerEventListener(new EventListener() {
            public List<String> getEventTypes() { return Arrays.asList(BallManager.DISCOVERY_EVENT); }
            public Priority getPriority() { return Priority.DEFAULT; }
            public List<String> getActions(String type) { return Arrays.asList(BallManager.EQUIPMENT_FOUND_ACTION); }
            public void onEvent(Event event) { found.add(event); }
        });
        WilsonApplication.getMyBallDelegate().startLookingForBall();
        app.shake();
        app.settle(() -> !found.isEmpty(), 2000);
        WilsonApplication.getMyBallDelegate().didDiscoverNewEquipmentAndUseIt(found.get(0));
        WilsonApplication.getMyBallDelegate().stopLookingForBall();
    }

    /** SESSION_START, then (the ball connected) SESSION_STARTED, as SessionModule fires them; gives the session's id. */
    static String start(String game) {
        Map<String, Object> details = new HashMap<>();
        details.put(EXTRA + "GAME", game);
        details.put(EXTRA + "SUBMODULE", 1);
        details.put(EXTRA + "UUID", UUID.randomUUID().toString());
        details.put(EXTRA + "DATE", System.currentTimeMillis());
        details.put(EXTRA + "EQUIPMENT_UUID", BALL);
        details.put(EXTRA + "COURT_TYPE", 1);
        details.put(EXTRA + "DIFFICULTY", 1);
        fire(SESSION, "SESSION_START", details);
        fire(SESSION, "SESSION_STARTED", details);
        return (String) details.get(EXTRA + "UUID");
    }

    /** A shot of the ball, taken then classified, as the game script reports it. */
    static void shot(String game, boolean make) {
        String shot = UUID.randomUUID().toString();
        fire(GAME, "SHOT_TAKEN", details(game, "UUID", shot, "POINTS", "2", "DISTANCE", 4.5, "BALL", BALL));
        fire(GAME, "SHOT_CLASSIFIED", details(game, "UUID", shot, "MAKE", make ? "1" : "0"));
    }

    /** SESSION_ENDED, as SessionModule fires it when the game ends. */
    static void end(String game, String session) {
        fire(SESSION, "SESSION_ENDED", details(game, "UUID", session, "DURATION", 60L));
    }

    private static Map<String, Object> details(String game, Object... pairs) {
        Map<String, Object> details = new HashMap<>();
        details.put(EXTRA + "GAME", game);
        for (int i = 0; i < pairs.length; i += 2) {
            details.put(EXTRA + pairs[i], pairs[i + 1]);
        }
        return details;
    }

    private static void fire(String type, String action, Map<String, Object> details) {
        WilsonApplication.getEventService().fireEvent(WilsonApplication.getEventService().createEvent(type, ACTION + action, details));
    }
}
