package com.miletor.basketball.wilson.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.myball.MyBallFragment;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.Metadata;
import com.miletor.shared.model.Player;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.PersistenceService;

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

        chooseFirstGame(app, main);
        assertEquals("file:///android_asset/common/test.html", shadowOf((WebView) main.findViewById(R.id.pregameWebView)).getLastLoadedUrl());
        List<String> texts = AppDriver.visibleTexts(main.findViewById(R.id.pre_game_container));
        assertTrue(texts.toString(), texts.contains("BEAT THE BUZZER"));
        // no ball yet: start leads to My Ball
        app.click(R.id.start_game);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof MyBallFragment);

        // the simulation ball, stored as MyBallDelegate stores a paired ball
        PersistenceService persistence = WilsonApplication.getPersistenceService();
        Equipment ball = persistence.newInstance(Equipment.class);
        ball.setIdentifier("simulation");
        Metadata metadata = persistence.newInstance(Metadata.class);
        metadata.setIdentifier("simulation");
        ball.setMetadata(metadata);
        ball.setType("Ball");
        ball.setAddress("FC:FF:AA:E9:9E:1A");
        Player player = persistence.getCurrentPlayer();
        player.addEquipment(ball);
        persistence.store(ball);
        chooseFirstGame(app, main);
        main.findViewById(R.id.start_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BB", started.get(0).getValue("com.miletor.basketball.wilson.extra.GAME"));
        assertEquals(1, started.get(0).getValue("com.miletor.basketball.wilson.extra.SUBMODULE"));
    }

    /** From any screen: the drawer's games, then the first game's start row. */
    private static void chooseFirstGame(AppDriver app, Activity main) throws Exception {
        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        app.settle(() -> false, 300);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.game_module_list);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(2), 2, 0);
        app.settle(() -> false, 500);
    }
}
