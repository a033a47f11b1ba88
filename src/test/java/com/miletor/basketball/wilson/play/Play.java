package com.miletor.basketball.wilson.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.MainActivity;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.ingame.InGameActivity;
import com.miletor.shared.equipment.model.impl.SimulationBall;
import com.miletor.shared.shotclassifier.Type;

import java.time.Duration;
import java.util.UUID;

/** A signed-up player on the main screen, who picks games from the list and plays them with the simulation ball. */
class Play {
    static final String BALL = SimulationBall.ID;

    final AppDriver app = new AppDriver();
    MainActivity main;
    InGameActivity game;

    Play(String email) throws Exception {
        AppDriver.withAccelerometer();
        AppDriver.signedUpPlayer(email, "secret12");
        app.launch();
        main = (MainActivity) app.logIn(email, "secret12");
    }

    /** Game list: opens the group of the game and taps its start row, then start on the pre-game page. */
    Activity start(int group) throws Exception {
        Activity before = app.current();
        ExpandableListView list = main.findViewById(R.id.game_module_list);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 1)), 0);
        app.settle(() -> main.findViewById(R.id.start_game) != null, 1000);
        main.findViewById(R.id.start_game).performClick();
        return app.settle(() -> app.current() != before && app.current() instanceof InGameActivity, 2000);
    }

    /** Starts a game (pairing the ball in My Ball first when the player has none) and plays until the ball is active. */
    InGameActivity play(int group) throws Exception {
        Activity before = app.current();
        if (start(group) == before) {
            app.shake();
            app.settle(() -> main.findViewById(R.id.button_myball_connect).isShown(), 2000);
            main.findViewById(R.id.button_myball_connect).performClick();
            app.settle(() -> main.findViewById(R.id.game_module_list) != null, 1000);
            start(group);
        }
        game = (InGameActivity) app.current();
        connectBall();
        return game;
    }

    /** Lets time pass until the ball, which the session asked to connect, is connected and the game runs
     *  (on a busy machine this can take longer than a fixed number of steps: a pause click on a game not yet
     *  resumed would replay it). */
    void connectBall() throws Exception {
        long until = System.currentTimeMillis() + 20000;
        while (!(ball().getState() == 2 && game.getGame().isInGame()) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            app.settle(() -> false, 50);
        }
    }

    /** A shot, as the simulation ball reports one: taken from a distance, real, then made or missed. */
    void shot(float distance, boolean make) throws Exception {
        byte[] uuid = UUID.randomUUID().toString().getBytes();
        ball().processEvent(BALL, uuid, Type.SHOT_TAKEN, 1000, distance);
        ball().processEvent(BALL, uuid, Type.SHOT, 1500, 1f);
        ball().processEvent(BALL, uuid, Type.MAKE, 2000, make ? 1f : 0f);
        app.settle(() -> false, 300);
    }

    void pause() throws Exception {
        game.findViewById(R.id.pause_button).performClick();
        app.settle(() -> pauseDialog() != null, 1000);
    }

    void resume() throws Exception {
        pauseDialog().getDialog().findViewById(R.id.gamePausedResumeButton).performClick();
        connectBall();
    }

    void end() throws Exception {
        pauseDialog().getDialog().findViewById(R.id.gamePausedEndButton).performClick();
        app.settle(() -> game.getState() == InGameActivity.State.AFTER_GAME, 3000);
    }

    DialogFragment pauseDialog() {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(game.getString(R.string.pause_game_tag));
    }

    /** What a page shows once loaded: the web view's client runs as the page finishes. */
    static String loaded(WebView page) {
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return shadowOf(page).getLastLoadedUrl();
    }

    static SimulationBall ball() {
        return (SimulationBall) WilsonApplication.getBallManager().findEquipment(BALL);
    }
}
