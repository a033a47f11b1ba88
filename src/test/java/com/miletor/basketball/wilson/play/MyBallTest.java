/*
 * Follows My Ball from an empty start. The page shows the looking-for-ball state; after a shake
 * the connect button reads Play, and connecting opens the game list. A name typed in is stored on
 * the ball, and the bottom link starts a new search whose result leaves the player with exactly
 * one ball. Page states are read as the last URL loaded after the page-finished callback has run,
 * through Play.loaded.
 */
package com.miletor.basketball.wilson.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.miletor.basketball.wilson.MainActivity;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.model.Equipment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBallTest {

    @Test
    public void myBallFindsConnectsRenamesAndReplacesTheBall() throws Exception {
        Play play = new Play("ball@example.com");
        MainActivity main = play.main;

        // drawer: my ball; no ball yet, so the page spins while the phone looks for one
        main.onNavigationDrawerItemSelected(2);
        play.app.settle(() -> false, 300);
        // The drawer handler is called directly with position 2, skipping the drawer's views.
        assertEquals("javascript:stateLookingForBall()", pageState(main));

        play.app.shake();
        play.app.settle(() -> main.findViewById(R.id.button_myball_connect).isShown(), 2000);
        assertEquals("javascript:stateHasBall()", pageState(main));
        assertEquals("Play", ((TextView) main.findViewById(R.id.button_myball_connect)).getText().toString());
        // The paired ball's address must be the simulation ball's ID, which it also carries as its
        // identifier at the end.
        assertEquals(Play.BALL, playersBall().getAddress());
        main.findViewById(R.id.button_myball_connect).performClick();
        play.app.settle(() -> false, 300);
        assertTrue(main.findViewById(R.id.game_module_list).isShown());

        // back in my ball: the ball is there, and the player names it
        main.onNavigationDrawerItemSelected(2);
        play.app.settle(() -> false, 300);
        assertEquals("javascript:stateHasBall()", pageState(main));
        ((TextView) main.findViewById(R.id.my_ball_set_name)).setText("Rocket");
        // The name is stored as soon as the text is set, with no save step in between.
        assertEquals("Rocket", WilsonApplication.getPersistenceService().get(Play.BALL, Equipment.class).getName());

        // replace it: a new search, and the ball found becomes the player's one ball
        main.findViewById(R.id.my_ball_btm_link).performClick();
        play.app.settle(() -> false, 300);
        assertEquals("javascript:stateLookingForBall()", pageState(main));
        play.app.shake();
        play.app.settle(() -> main.findViewById(R.id.button_myball_connect).isShown(), 2000);
        // One equipment after the replace, not two, shows the found ball replaced the old one
        // instead of being added.
        assertEquals(1, WilsonApplication.getPersistenceService().getCurrentPlayer().getEquipments().size());
        assertEquals(Play.BALL, playersBall().getIdentifier());
    }

    private static Equipment playersBall() {
        // get(0) needs the player to have at least one ball; with none it throws.
        return WilsonApplication.getPersistenceService().getCurrentPlayer().getEquipments().get(0);
    }

    /** The spin-to-connect page as MyBallFragment leaves it once the page has loaded. */
    private static String pageState(MainActivity main) {
        WebView page = main.findViewById(R.id.my_ball_content);
        // Before onPageFinished runs, the last URL is still the page file; only the client's
        // reaction to the finish loads the javascript: state call returned below.
        assertEquals("file:///android_asset/anim/spin_to_connect_animation.html", shadowOf(page).getLastLoadedUrl());
        return Play.loaded(page);
    }
}
