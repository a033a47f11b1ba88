/*
 * Checks that the app's sound mapping reaches the sound engine. After a player logs in, each
 * category and action in the R.array.sounds mapping is fired once through the app's event service
 * with one shared set of extras. Every sound name the mapping lists must then appear as an
 * "event:" line under the SoundEngine log tag, and the distance and points extras must arrive as
 * engine parameters. A listener for sound-done events collects their cookies, which shows that a
 * session start's sound calls back when it ends.
 */
package com.miletor.basketball.wilson.play;

import static org.junit.Assert.assertTrue;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.util.ResourceMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void everyMappedEventReachesTheSoundEngine() throws Exception {
        AppDriver.signedUpPlayer("sound@example.com", "secret12");
        AppDriver app = new AppDriver();
        app.launch();
        app.logIn("sound@example.com", "secret12");
        AndroidEventService events = WilsonApplication.getEventService();
        // Filled from the listener's callback and read only after the settle below has given
        // events time to arrive.
        List<Object> done = new ArrayList<>();
        events.registerEventListener(new EventListener() {
            public List<String> getEventTypes() { return Arrays.asList("com.miletor.shared.services.category.SOUND_EVENT"); }
            public List<String> getActions(String type) { return Arrays.asList("com.miletor.shared.services.action.SOUND_DONE"); }
            public Priority getPriority() { return Priority.DEFAULT; }
            public void onEvent(Event e) { done.add(e.getValue("cookie")); }
        });

        // each event of the mapping the app gives SoundModule, with the extras its senders give
        Map<String, Object> extras = new HashMap<>();
        extras.put("com.miletor.basketball.wilson.extra.GAME", "HH");
        extras.put("com.miletor.basketball.wilson.extra.DISTANCE", 7.0f);
        extras.put("com.miletor.basketball.wilson.extra.POINTS", 3);
        extras.put("com.miletor.basketball.wilson.extra.HOME_SCORE", "2");
        extras.put("com.miletor.basketball.wilson.extra.VISITOR_SCORE", "3");
        // Keys are categories; each value maps an action to a map whose "event" entry lists one or
        // more sound names, separated by commas.
        Map<String, Map> sounds = new ResourceMap(R.array.sounds, RuntimeEnvironment.getApplication(), R.class);
        // Cleared here so the SoundEngine lines checked below come only from events fired after
        // login.
        ShadowLog.clear();
        List<String> expected = new ArrayList<>();
        for (Map.Entry<String, Map> category : sounds.entrySet()) {
            for (Object action : category.getValue().keySet()) {
                events.fireEvent(events.createEvent(category.getKey(), action.toString(), extras));
                // An "event" of "A,B" adds both A and B to expected, since one mapped action can
                // play several sounds.
                expected.addAll(Arrays.asList(((Map) category.getValue().get(action)).get("event").toString().split(",")));
            }
        }
        // a session starting plays with a callback, which the engine calls back when the sound ends
        events.fireEvent(events.createEvent("com.miletor.basketball.wilson.category.SESSION_EVENT", "com.miletor.basketball.wilson.action.SESSION_STARTED", extras));
        // A condition that never holds makes settle use its whole 300 ms, time for the fired
        // events and the done callback to be handled.
        app.settle(() -> false, 300);

        List<String> engine = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SoundEngine")) {
            engine.add(item.msg);
        }
        // Requiring at least 17 names keeps the loop below from passing on a mapping that loaded
        // empty.
        assertTrue(expected.size() >= 17);
        for (String sound : expected) {
            assertTrue(sound + " in " + engine, engine.contains("event: " + sound));
        }
        assertTrue(engine.toString(), engine.contains("parameter: Para_ShotDistance with value: 7.0"));
        // The integer points extra 3 is logged as 3.0, so the engine gets it as a floating-point
        // parameter.
        assertTrue(engine.toString(), engine.contains("parameter: Para_ShotPoints with value: 3.0"));
        assertTrue(done.toString(), done.contains("Play_UI_ModMenu_StartGame"));
    }
}
