/*
 * Plays each of the four games in the list with the simulation ball in the same way: two makes and
 * a miss, a pause and resume between the second and third shot, then a pause and end. For each
 * game it checks the state label, score, clock format and the stored session's module, score and
 * shots, then goes back to the list. A last run cancels the ball's activation dialog at once and
 * checks that the next game still reaches play.
 */
package com.miletor.basketball.wilson.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.ingame.InGameActivity;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Shot;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void eachPlayableGameIsPlayedWithTheBallPausedResumedAndEnded() throws Exception {
        Play play = new Play("games@example.com");
        String[] modules = {"BB", "FR", "FT", "HH"};
        // two points a make, three from 6.75 m (free throws: one); head to head: the turn passes after each shot
        String[] scores = {"5", "5", "2", "5-0"};
        // Worked through: the 4.0 m make gives 2, the 5.0 m miss 0 and the 7.0 m make 3, so 5;
        // free throws count 1 a make, so 2. In head to head home takes shots one and three, 5-0.
        String[] homePoints = {"5", "5", "2", "5"};
        String[] inPlay = {"In Play!", "In Play!", "10 Free throws", "Home"};
        for (int group = 0; group < modules.length; group++) {
            InGameActivity game = play.play(group);
            assertEquals(inPlay[group], text(game, R.id.stateIndicator));
            // the score's name on one line, above a larger score
            TextView name = game.findViewById(R.id.homeLabel);
            assertEquals(1, name.getLineCount());
            assertTrue(((TextView) game.findViewById(R.id.homeScore)).getTextSize() > name.getTextSize());

            play.shot(4.0f, true);
            play.shot(5.0f, false);
            play.pause();
            assertEquals("Paused", text(game, R.id.stateIndicator));
            play.resume();
            play.shot(7.0f, true);
            play.pause();
            play.end();

            assertEquals("Game over", text(game, R.id.stateIndicator));
            assertEquals(homePoints[group], text(game, R.id.homeScore));
            // Only the form is checked, minutes then seconds below 60, since the value depends on
            // elapsed time.
            assertTrue(text(game, R.id.gameClock), text(game, R.id.gameClock).matches("[0-9]+:[0-5][0-9]"));
            String uuid = WilsonApplication.getInGameDelegate().getCurrentSessionUuid();
            Session session = WilsonApplication.getPersistenceService().get(uuid, Session.class);
            assertEquals(modules[group], session.getModule());
            assertEquals(scores[group], session.getScore());
            // Three shots stored, two made: the pause and resume in between must neither drop nor
            // repeat a shot.
            assertEquals(3, session.getShots().size());
            int makes = 0;
            for (Shot shot : session.getShots()) {
                makes += shot.getMake() ? 1 : 0;
            }
            assertEquals(2, makes);
            // Back returns to the list, so the next group's start row can be tapped.
            play.app.back();
        }

        // the ball's activation closed at once cancels the game, and the next game still gets the ball
        InGameActivity cancelled = (InGameActivity) play.start(0);
        cancelled.getStc().getDialog().cancel();
        play.app.settle(() -> play.app.current() == play.main, 3000);
        // idleFor runs main-looper tasks posted up to three seconds ahead, so delayed work from
        // the cancel is done before the next game starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("In Play!", text(play.play(0), R.id.stateIndicator));
    }

    private static String text(InGameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }
}
