/*
 * Gets a SoundEngine for the test application, with null as its second argument, and registers a
 * game object with id 1000. It posts the "Play_Buzzer" event with a callback, then checks that the
 * callback ran once with that event name. No looper is idled, so the callback must run before
 * postEvent returns.
 */
package com.miletor.wwise;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.miletor.shared.services.GameObject;
import com.miletor.shared.services.SoundEvent;
import com.miletor.shared.services.SoundService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundEngineTest {

    @Test
    public void postedEventWithCallbackIsCalledBack() {
        SoundEngine engine = SoundEngine.instance(RuntimeEnvironment.getApplication(), null);
        GameObject gameObject = new GameObject(1000);
        engine.registerGameObject(gameObject);
        final List<String> handled = new ArrayList<>();

        engine.postEvent(new SoundEvent("Play_Buzzer"), gameObject, new SoundService.Callback() {
            public void eventHandled(String action, String eventName) {
                handled.add(eventName);
            }
        });

        // Exactly one call: the callback must fire once per posted event, not on registration or
        // more than once.
        assertEquals(1, handled.size());
        assertEquals("Play_Buzzer", handled.get(0));
    }
}
