/*
 * Checks that settings made on screen reach the app's modules. Five volume bars are each lowered
 * by one more key press than the last, and the master volume preference and the lines the sound
 * engine logs are compared with the bars' values. A developer preference is switched on from the
 * advanced settings, and a started game must carry difficulty 2 and court type 3. The expected log
 * lines are built from each bar's own progress after the presses, so they follow whatever scale
 * the bar uses.
 */
package com.miletor.basketball.wilson.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.advanced.AdvancedSettingsActivity;
import com.miletor.shared.services.Event;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsChangedOnScreenReachTheModules() throws Exception {
        AppDriver.signedUpPlayer("settings@example.com", "secret1");
        AppDriver app = new AppDriver();
        app.launch();
        Activity main = app.logIn("settings@example.com", "secret1");
        List<Event> started = AppDriver.record("com.miletor.basketball.wilson.action.GAME_START");

        MainScreen.drawerItem(app, main, 5);
        main.findViewById(R.id.advanced_button).performClick();
        // These two clicks are the only choices made on the settings screen before the game
        // started at the end, where difficulty 2 and court type 3 are expected.
        main.findViewById(R.id.nba_button).performClick();
        int[] bars = {R.id.masterVolume, R.id.voVolume, R.id.sfxVolume, R.id.musicVolume, R.id.gymVolume};
        String[] parameters = {"MasterVol", "VOVol", "SFXVol", "MusicVol", "GymVol"};
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = (SeekBar) main.findViewById(bars[i]);
            // press <= i gives bar i exactly i + 1 presses: the master bar one, the gym bar five.
            for (int press = 0; press <= i; press++) {
                bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            }
            // The array entry is overwritten in place with the exact log text expected; the float
            // cast makes a progress of 9 print as 9.0.
            parameters[i] = "global parameter: Para_" + parameters[i] + " with value: " + (float) bar.getProgress();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the bars run on the sound service's scale (0 to 10): one step below full is 9, stored and sent
        assertEquals(9, WilsonApplication.getPrefs().masterVolume().get().intValue());
        // Only the master bar's text is checked against a fixed value; the others are checked only
        // against the engine log.
        assertEquals("global parameter: Para_MasterVol with value: 9.0", parameters[0]);

        // SoundModule hands each new volume to the sound engine
        List<String> engine = ShadowLog.getLogsForTag("SoundEngine").stream().map(l -> l.msg).collect(Collectors.toList());
        for (String parameter : parameters) {
            // contains needs each line to match exactly, so any change in the logged wording fails
            // this check.
            assertTrue(parameter, engine.contains(parameter));
        }
        // the menu's developer settings, in the preferences file the app reads
        shadowOf(main).clickMenuItem(R.id.player_card_action);
        Activity advanced = app.settle(() -> false, 300);
        assertTrue(advanced instanceof AdvancedSettingsActivity);
        ListView preferences = (ListView) advanced.findViewById(android.R.id.list);
        int dataLogs = 2; // below the category and the connection method
        preferences.performItemClick(preferences.getAdapter().getView(dataLogs, null, preferences), dataLogs, dataLogs);
        // The setting is looked up by its preference key, so the check holds even if the row order
        // changes, as long as the click above hit the right row.
        assertEquals(true, WilsonApplication.getSettingsService().settingForPreferenceKey("enabled_datalogs"));
        // back returns the activity now shown; identity with main shows the advanced screen closed
        // onto the same main activity, not a new one.
        assertTrue(app.back() == main);

        // GameInstructionsDelegate starts a game with the skill level and court picked (for SessionModule)
        MainScreen.pairedBall();
        MainScreen.chooseFirstGame(app, main);
        main.findViewById(R.id.start_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, started.get(0).getValue("com.miletor.basketball.wilson.extra.DIFFICULTY"));
        assertEquals(3, started.get(0).getValue("com.miletor.basketball.wilson.extra.COURT_TYPE"));
    }
}
