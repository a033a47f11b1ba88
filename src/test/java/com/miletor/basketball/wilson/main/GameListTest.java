/*
 * Checks the game list on the main screen after login. It must have exactly four groups, each with
 * a logo and, once expanded, its name, an empty score line and a start row. Tapping the start row
 * of the last group must send a launch event naming HH. AppDriver.record collects events of the
 * given action so the launch can be read after the click.
 */
package com.miletor.basketball.wilson.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.shared.services.Event;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @Test
    public void everyPlayableGameIsListedAndItsStartRowLaunchesIt() throws Exception {
        AppDriver.signedUpPlayer("list@example.com", "secret1");
        AppDriver app = new AppDriver();
        app.launch();
        Activity main = app.logIn("list@example.com", "secret1");
        // Recording starts before any tap so the launch event is in the list when it is read at
        // the end.
        List<Event> launched = AppDriver.record("com.miletor.basketball.wilson.action.LAUNCH_GAME");
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.game_module_list);
        String[] names = {"Buzzer Beater", "Free Range", "Free Throw Training", "Head to Head"};
        assertEquals(names.length, list.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < names.length; g++) {
            // Earlier groups stay expanded, so containsAll only proves this group's texts are
            // among all visible rows, not that they belong to this group.
            list.expandGroup(g);
            shadowOf(Looper.getMainLooper()).idle();
            View group = list.getExpandableListAdapter().getGroupView(g, true, null, list);
            assertNotNull(((ImageView) group.findViewById(R.id.gameLogoImageView)).getDrawable());
            List<String> texts = AppDriver.visibleTexts(list);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList(names[g], "No score yet", "Start game")));
        }
        // the start row of the game open last
        int start = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(names.length - 1, 1));
        // start is child 1 of group 3 as a flat list position, while getChildAt counts only views
        // on screen, so the first visible position is subtracted to reach the right view.
        list.performItemClick(list.getChildAt(start - list.getFirstVisiblePosition()), start, 0);
        app.settle(() -> false, 500);
        assertEquals("HH", launched.get(0).getValue("com.miletor.basketball.wilson.extra.GAME"));
    }
}
