/*
 * Launches the app through AppDriver as its host would, then checks that the foreground activity
 * is the welcome page showing a visible "Start" text and that five game modules are registered.
 */
package com.miletor.basketball.wilson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miletor.basketball.wilson.setup.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLoadsEverythingThenShowsTheWelcomePage() throws Exception {
        // launch() runs the app until nothing has started or finished for 3000 ms and returns the
        // activity then in front.
        Activity shown = new AppDriver().launch();

        // The splash gives way only once the game modules, achievements and fonts have loaded.
        assertTrue(shown instanceof WelcomeActivity);
        assertTrue(AppDriver.visibleTexts(shown.getWindow().getDecorView()).contains("Start"));
        assertEquals(5, WilsonApplication.getGameModules().size());
    }
}
