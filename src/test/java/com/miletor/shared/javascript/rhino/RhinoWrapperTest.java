/*
 * Runs a JavaScript snippet in a RhinoWrapper that shares one AndroidEventService with a Game,
 * then fires an equipment SHOT event on that service. It checks that the script's answer comes
 * back as exactly one game event carrying the shot's uuid and points. Next it arms a script
 * timeout, sends the wrapper a "stop" event and checks that the timeout never delivers.
 */
package com.miletor.shared.javascript.rhino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.miletor.shared.equipment.model.android.AndroidBallManager;
import com.miletor.shared.equipment.model.android.AndroidBallManager_;
import com.miletor.shared.javascript.Game;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.shotclassifier.ShotRecognizerJni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RhinoWrapperTest {

    private static final String EQUIPMENT = "com.miletor.shared.equipment.category.SESSION";
    /**
     * The test listener subscribes to this type, and the assertions expect the script's 'game'
     * custom events to arrive under it with the wilson action and extra keys.
     */
    private static final String GAME_EVENT = "com.miletor.basketball.wilson.category.GAME_EVENT";

    @Test
    public void scriptAnswersAnEquipmentEventWithAGameEvent() throws Exception {
        // The wrapper and the game are handed this same service, so the equipment event fired on
        // it can reach the game, and the script's dispatches can reach the test listener.
        AndroidEventService events = AndroidEventService_.getInstance_(RuntimeEnvironment.getApplication());
        RhinoWrapper rhino = new RhinoWrapper();
        rhino.setEventService(events);
        // The SHOT handler answers with SHOT_TAKEN carrying the uuid and points 2, and the MAKE
        // handler answers with SHOT_CLASSIFIED. The assertions expect e.details.uuid to be the
        // UUID extra of the fired event.
        rhino.evaluateScript("addEventListener('SHOT', function (e) {"
                + " console.log('shot', e.details.uuid);"
                + " dispatchEvent(new CustomEvent('game', {action: 'SHOT_TAKEN', uuid: e.details.uuid, points: 2}));"
                + "});"
                + "addEventListener('MAKE', function (e) {"
                + " dispatchEvent(new CustomEvent('game', {action: 'SHOT_CLASSIFIED', uuid: e.details.uuid}));"
                + "});");
        // the game listens to the events of the ball's recognizer and hands them to the script
        AndroidBallManager ballManager = AndroidBallManager_.getInstance_(RuntimeEnvironment.getApplication());
        ballManager.setRecognizer(new ShotRecognizerJni());
        Game game = new Game();
        game.setWrapper(rhino);
        game.setEventService(events);
        game.setBallManager(ballManager);
        // Registering the game is what lets the SESSION/SHOT event fired below reach it at all.
        events.registerEventListener(game);

        List<Event> received = new ArrayList<>();
        // the MAKE listener must stay silent on a SHOT
        events.registerEventListener(listener(GAME_EVENT, Arrays.asList("com.miletor.basketball.wilson.action.SHOT_TAKEN", "com.miletor.basketball.wilson.action.SHOT_CLASSIFIED"), received));

        // Keys are the equipment extra names. The UUID value "shot-1" is expected back unchanged
        // in the game event's UUID extra.
        Map<String, Object> extras = new HashMap<>();
        extras.put("com.miletor.shared.equipment.extra.UUID", "shot-1");
        extras.put("com.miletor.shared.equipment.extra.VALUE", 0.9f);
        events.fireEvent(events.createEvent(EQUIPMENT, "com.miletor.shared.equipment.action.SHOT", extras));
        // Delivery is expected to pass through the main looper, so queued work is run here before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // One event only: a SHOT_CLASSIFIED from the MAKE handler would make the count two.
        assertEquals(1, received.size());
        assertEquals("com.miletor.basketball.wilson.action.SHOT_TAKEN", received.get(0).getAction());
        assertEquals("shot-1", received.get(0).getValue("com.miletor.basketball.wilson.extra.UUID"));
        // The script's 2 is a JavaScript number, so it is compared through Number.intValue rather
        // than as an Integer.
        assertEquals(2, ((Number) received.get(0).getValue("com.miletor.basketball.wilson.extra.POINTS")).intValue());

        // a "stop" event cancels the script's timers: a timeout still pending no longer runs
        rhino.evaluateScript("setTimeout(function () { dispatchEvent(new CustomEvent('game', {action: 'SHOT_TAKEN', uuid: 'late'})); }, 100);");
        // The stop event goes straight to the wrapper, with empty details, and not through the
        // event service.
        rhino.dispatchEvent(new CustomEvent("stop", new JavascriptMap(new HashMap<String, Object>())));
        // 300 ms is three times the 100 ms timeout, so an uncancelled timer would have fired by
        // now; the idle then runs anything it posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    /**
     * Builds a listener for one event type and the given actions that appends every event it is
     * handed to received, in arrival order.
     */
    private static EventListener listener(final String type, final List<String> actions, final List<Event> received) {
        return new EventListener() {
            public List<String> getEventTypes() { return Collections.singletonList(type); }
            public Priority getPriority() { return Priority.DEFAULT; }
            public List<String> getActions(String eventType) { return actions; }
            public void onEvent(Event event) { received.add(event); }
        };
    }
}
