/*
 * Registers a listener for type GAME that asks only for action GAME.START. It then fires two GAME
 * events, and checks that only the one whose action matches is delivered, with its extras intact.
 * Each event is created through the service, and delivery completes only once the main looper is
 * idled.
 */
package com.miletor.shared.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidEventServiceTest {

    @Test
    public void firedEventReachesOnlyTheListenerOfItsAction() {
        AndroidEventService events = AndroidEventService_.getInstance_(RuntimeEnvironment.getApplication());
        List<Event> received = new ArrayList<>();
        events.registerEventListener(new EventListener() {
            public List<String> getEventTypes() { return Collections.singletonList("GAME"); }
            public Priority getPriority() { return Priority.DEFAULT; }
            public List<String> getActions(String type) { return Collections.singletonList("GAME.START"); }
            public void onEvent(Event event) { received.add(event); }
        });

        // Same type as the listener, but an action missing from getActions, so it must be filtered
        // out and not counted.
        events.fireEvent(events.createEvent("GAME", "GAME.OTHER", Collections.singletonMap("score", (Object) 1)));
        events.fireEvent(events.createEvent("GAME", "GAME.START", Collections.singletonMap("score", (Object) 42)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("GAME.START", received.get(0).getAction());
        // 42 is boxed to an Integer, so it equals the stored value only if the extra comes back as
        // the same Integer.
        assertEquals(42, received.get(0).getValue("score"));
    }
}
