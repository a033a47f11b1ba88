/*
 * Walks the navigation drawer of a freshly logged-in player, clicking each row from the player
 * card down, and checks where each click lands. Rows listed as classes must leave that fragment in
 * the main container. Rows listed as strings must start TourActivity with a Tour extra of that
 * name. The main looper is idled after every click so the transaction or start request is applied
 * before the check.
 */
package com.miletor.basketball.wilson.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.list.GameListFragment;
import com.miletor.basketball.wilson.myball.MyBallFragment;
import com.miletor.basketball.wilson.profileeditor.ProfileEditorFragment;
import com.miletor.basketball.wilson.settings.SettingsFragment;
import com.miletor.basketball.wilson.tour.Tour;
import com.miletor.basketball.wilson.tour.TourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void everyDrawerItemOpensItsScreen() throws Exception {
        AppDriver.signedUpPlayer("drawer@example.com", "secret1");
        AppDriver app = new AppDriver();
        app.launch();
        Activity main = app.logIn("drawer@example.com", "secret1");
        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // the player card (the profile), then a row a screen
        assertEquals("Sam", ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.name)).getText().toString());
        // Entries follow drawer positions 0 to 6, so the card at 0 must open
        // ProfileEditorFragment; mixing Class and String lets one loop check both outcomes, and no
        // row past the help tour is clicked.
        Object[] screens = {ProfileEditorFragment.class, GameListFragment.class, MyBallFragment.class, "tour_statistics",
                "tour_achievements", SettingsFragment.class, "tour_help_section"};
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            shadowOf(Looper.getMainLooper()).idle();
            if (screens[i] instanceof String) {
                // getNextStartedActivity removes the start it returns, so each tour row is checked
                // against its own intent rather than one left over from an earlier row.
                Intent tour = shadowOf(main).getNextStartedActivity();
                assertEquals(TourActivity.class.getName(), tour.getComponent().getClassName());
                assertEquals(screens[i], ((Tour) tour.getSerializableExtra("tour")).getName());
            } else {
                // The row index is the failure message, telling which row opened the wrong
                // fragment.
                assertTrue(i + "", ((Class<?>) screens[i]).isInstance(main.getFragmentManager().findFragmentById(R.id.container)));
            }
        }
    }
}
