package com.miletor.basketball.wilson.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.Metadata;
import com.miletor.shared.services.PersistenceService;

/** Steps on the main screen that more than one test takes. */
class MainScreen {

    /** Opens the drawer's item at this position (0 is the player card). */
    static Activity drawerItem(AppDriver app, Activity main, int position) throws Exception {
        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        return app.settle(() -> false, 300);
    }

    /** From any screen: the drawer's games, then the first game's start row. */
    static void chooseFirstGame(AppDriver app, Activity main) throws Exception {
        drawerItem(app, main, 1);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.game_module_list);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(2), 2, 0);
        app.settle(() -> false, 500);
    }

    /** The simulation ball, given to the player as MyBallDelegate stores a paired ball. */
    static void pairedBall() {
        PersistenceService persistence = WilsonApplication.getPersistenceService();
        Equipment ball = persistence.newInstance(Equipment.class);
        ball.setIdentifier("simulation");
        Metadata metadata = persistence.newInstance(Metadata.class);
        metadata.setIdentifier("simulation");
        ball.setMetadata(metadata);
        ball.setType("Ball");
        ball.setAddress("FC:FF:AA:E9:9E:1A");
        persistence.getCurrentPlayer().addEquipment(ball);
        persistence.store(ball);
    }
}
