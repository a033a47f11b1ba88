/*
 * Follows the pre-game page of the first game twice. Without a ball, the page loads its web
 * content and heading, and start leads to My Ball instead of a game. After a simulation ball is
 * stored for the player and the game is chosen again, start sends a GAME_START event carrying game
 * BB and submodule 1.
 */
package com.miletor.basketball.wilson.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.myball.MyBallFragment;
import com.miletor.shared.services.Event;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreGameTest {

    @Test
    public void aChosenGameShowsItsSubmodulesAndStartsOnlyWithABall() throws Exception {
        AppDriver.signedUpPlayer("pregame@example.com", "secret1");
        AppDriver app = new AppDriver();
        app.launch();
        Activity main = app.logIn("pregame@example.com", "secret1");
        List<Event> started = AppDriver.record("com.miletor.basketball.wilson.action.GAME_START");

        MainScreen.chooseFirstGame(app, main);
        assertEquals("file:///android_asset/common/test.html", shadowOf((WebView) main.findViewById(R.id.pregameWebView)).getLastLoadedUrl());
        List<String> texts = AppDriver.visibleTexts(main.findViewById(R.id.pre_game_container));
        assertTrue(texts.toString(), texts.contains("BEAT THE BUZZER"));
        // no ball yet: start leads to My Ball
        app.click(R.id.start_game);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof MyBallFragment);

        MainScreen.pairedBall();
        // The game is chosen again because the first start left My Ball in the container, so the
        // pre-game page and its start button are no longer showing.
        MainScreen.chooseFirstGame(app, main);
        main.findViewById(R.id.start_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BB", started.get(0).getValue("com.miletor.basketball.wilson.extra.GAME"));
        // chooseFirstGame taps flat row 2 of the expanded first group; row 0 is the group header,
        // so row 2 is child 1, the same number as the expected submodule.
        assertEquals(1, started.get(0).getValue("com.miletor.basketball.wilson.extra.SUBMODULE"));
    }
}
