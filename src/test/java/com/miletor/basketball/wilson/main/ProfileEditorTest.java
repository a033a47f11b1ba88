/*
 * Drives the profile editor end to end. It triggers validation messages for an empty name and
 * mismatched passwords, then sets gender, birth date and height through their dialogs and saves
 * through the action-bar item. It then checks the record the score server holds, the local player,
 * the drawer card and a dialog kept across recreation. Messages are read by waiting for a dialog
 * whose positive button has text, reading it and dismissing it.
 */
package com.miletor.basketball.wilson.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import scores.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

    @Test
    public void aProfileEditReachesTheServer() throws Exception {
        AppDriver.signedUpPlayer("profile@example.com", "secret1");
        AppDriver app = new AppDriver();
        app.launch();
        Activity main = app.logIn("profile@example.com", "secret1");
        // Drawer row 0 is the player card, which opens the editor used for the rest of the test.
        MainScreen.drawerItem(app, main, 0);

        type(main, R.id.name, "");
        // Each failed save is read and dismissed before the next edit, so the next latest dialog
        // is a new one and not this message again.
        assertEquals(main.getString(R.string.profileeditor_missing_name), saveAndReadMessage(app));
        type(main, R.id.name, "Zoë Smith");
        type(main, R.id.jerseyNumber, "32");
        type(main, R.id.password, "secret2");
        type(main, R.id.retypePassword, "secret3");
        assertEquals(main.getString(R.string.profileeditor_password_mismatch), saveAndReadMessage(app));
        type(main, R.id.retypePassword, "secret2");

        app.click(R.id.gender);
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second choice; the stored record later has to hold the female label, so
        // this index picks it.
        genders.getListView().performItemClick(null, 1, 1);
        genders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.click(R.id.dateOfBirth);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months count from 0, so the month argument 4 appears as 05 in the stored text
        // checked further down.
        date.updateDate(1990, 4, 4);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.click(R.id.height);
        AlertDialog height = ShadowAlertDialog.getLatestAlertDialog();
        // a turn of the feet wheel, 5 to 6 (the wheel's scroll ends in this call)
        ReflectionHelpers.callInstanceMethod(height.findViewById(R.id.feet), "setValueInternal",
                ClassParameter.from(int.class, 6), ClassParameter.from(boolean.class, true));
        height.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The inch wheel is not touched and the label shows 11, so only the feet change from 5 to
        // 6.
        assertEquals("6'11\"", ((TextView) main.findViewById(R.id.height)).getText().toString());

        // the action bar's item, labelled save here, saves as the button does
        shadowOf(main).clickMenuItem(R.id.player_card_action);
        assertEquals(main.getString(R.string.profileeditor_successfully_saved), readMessage(app));
        JSONObject stored = null;
        // The loop keeps the last player record with this email; if none matches, stored stays
        // null and the next line throws.
        for (JSONObject player : ScoreServer.start().records("player").values()) {
            if (player.getString("email").equals("profile@example.com")) {
                stored = player;
            }
        }
        assertEquals("Zoë Smith", stored.getString("name"));
        assertEquals("secret2", stored.getString("password"));
        assertEquals(main.getString(R.string.profileeditor_gender_female), stored.getString("gender"));
        // 6 ft 11 in is 83 inches, 210.82 cm, which must arrive rounded as 211.
        assertEquals(211, stored.getInt("height"));
        assertEquals(true, stored.getString("dateOfBirth").startsWith("1990-05-04"));
        // the new password goes to the server only, not into the phone's store
        assertNull(WilsonApplication.getPersistenceService().getCurrentPlayer().getPassword());

        // the drawer, opened after the save, shows the new name and number on the player card
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // Idling applies the drawer opening before the card view is built from the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        View card = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("Zoë Smith", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("#32", ((TextView) card.findViewById(R.id.number)).getText().toString());

        // the phone turns while the gender picker shows: the picker is made again
        app.click(R.id.gender);
        // recreate rebuilds the activity while the picker is open; the latest dialog must still
        // show afterwards.
        app.recreate();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * setText writes straight into the field, with no key events.
     */
    private static void type(Activity main, int field, String text) {
        ((TextView) main.findViewById(field)).setText(text);
    }

    /**
     * Uses app.current() rather than the main activity passed elsewhere, so it clicks the save
     * button on whichever activity is showing.
     */
    private static String saveAndReadMessage(AppDriver app) throws Exception {
        app.current().findViewById(R.id.profileEditorSaveBtn).performClick();
        return readMessage(app);
    }

    private static String readMessage(AppDriver app) throws Exception {
        // until a message with a button shows (the "saving" note has none)
        app.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().length() > 0, 30000);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) message.findViewById(android.R.id.message)).getText().toString();
        // Dismissing through the positive button lets the next save's dialog become the latest
        // one, so an old message is never read twice.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so the dismissal is applied before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }
}
