package com.miletor.basketball.wilson.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.miletor.basketball.wilson.CallableWebView;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.ingame.InGameActivity;
import com.miletor.basketball.wilson.tour.TourActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    @Test
    public void resultsShowTheScoreAndTheAchievementThenPlayAgainAndTheListKeepsTheHighScore() throws Exception {
        Play play = new Play("results@example.com");
        InGameActivity game = play.play(1); // free range
        play.shot(4.0f, true);
        play.shot(7.0f, true);
        play.shot(5.0f, false);
        play.pause();
        play.end();

        // the after-game view gets the session, with the score the shots earned
        WebView results = game.findViewById(R.id.afterGameWebView);
        assertEquals("file:///android_asset/anim/stats/aftergame.html", shadowOf(results).getLastLoadedUrl());
        String shown = Play.loaded(results);
        assertTrue(shown, shown.startsWith("javascript:setSession(") && shown.contains("\"score\":\"5\""));

        // the first shot made and the first shot taken were achieved in this session: the achievement tour shows them
        TourActivity tour = (TourActivity) play.app.settle(() -> play.app.current() instanceof TourActivity, 1000);
        assertEquals(2, tour.getTour().getPages().size());
        // each page, as it finishes loading, is given the app's strings (lang), then its achievement
        ViewPager pager = tour.findViewById(R.id.tour_pager);
        Set<String> achievements = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            CallableWebView page = pager.getChildAt(i).findViewById(R.id.achievement_page_1_content);
            assertEquals("file:///android_asset/anim/achievements/achievement.html", Play.loaded(page));
            String lang = shadowOf(page).getLastEvaluatedJavascript();
            shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
            String achievement = shadowOf(page).getLastEvaluatedJavascript().replaceAll(".*getJSON\\('([^']*)'.*", "$1");
            achievements.add(achievement);
            String description = tour.getString(tour.getResources().getIdentifier("achievement_" + achievement + "_description", "string", tour.getPackageName()));
            assertTrue(lang, lang.startsWith("lang = ") && lang.contains("\"" + achievement + "_description\":\"" + description + "\""));
        }
        assertEquals(new HashSet<>(Arrays.asList("shots_taken_FR_1", "shots_made_FR_1")), achievements);

        // Continue: the page has no button script of its own (a WebView answers "null"), so the tour ends
        tour.findViewById(R.id.tour_achievement_done_btn).performClick();
        shadowOf((WebView) tour.findViewById(R.id.achievement_page_1_content)).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertSame(game, play.app.settle(() -> play.app.current() == game, 1000));

        // play again: a new session, the ball activated again
        game.findViewById(R.id.afterGamePlayButton).performClick();
        play.connectBall();
        assertTrue(game.getGame().isInGame());
        play.shot(4.0f, true);
        play.pause();
        play.end();
        assertEquals("2", ((TextView) game.findViewById(R.id.homeScore)).getText().toString());

        // back on the list, free range shows the best score
        play.app.back();
        ExpandableListView list = play.main.findViewById(R.id.game_module_list);
        TextView highScore = list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.game_list_child_text);
        assertEquals("Top score 5", highScore.getText().toString());
    }
}
