/*
 * Checks that drawer row 7 logs the player out. The main activity finishes and the welcome screen
 * with its Start text becomes current. The stored player identifier is emptied, and the
 * persistence service holds no current player.
 */
package com.miletor.basketball.wilson.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.Prefs_;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.setup.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Test
    public void logOutReturnsToTheWelcomePageWithThePlayerGone() throws Exception {
        AppDriver.signedUpPlayer("logout@example.com", "secret1");
        AppDriver app = new AppDriver();
        app.launch();
        Activity main = app.logIn("logout@example.com", "secret1");

        Activity shown = MainScreen.drawerItem(app, main, 7);
        assertTrue(main.isFinishing());
        assertTrue(shown instanceof WelcomeActivity);
        assertTrue(AppDriver.visibleTexts(shown.getWindow().getDecorView()).contains("Start"));
        // Prefs_ is built on the new activity, so an empty identifier here shows the reset reached
        // stored preferences, not only the finished activity.
        assertEquals("", new Prefs_(shown).playerIdentifier().get());
        assertNull(WilsonApplication.getPersistenceService().getCurrentPlayer());
    }
}
