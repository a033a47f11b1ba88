/*
 * Runs two full sign-ups on one phone, then logs each player back in. signUp drives the welcome
 * flow: it skips the ball tour, finds the ball by a shake, fills the profile creator, saves, and
 * returns the player identifier the app stored in its prefs. The test reads the score server's
 * player records to check the stored fields, and checks that the second sign-up made a separate
 * player and left the first untouched. Finally the first player is refused with a wrong password
 * and then let in, and each log-in must set the stored identifier to that player's.
 */
package com.miletor.basketball.wilson.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.IncorrectEmailPasswordDialogFragment_;
import com.miletor.basketball.wilson.MainActivity;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.profileeditor.ProfileCreatorFragment_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import scores.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void twoNewPlayersFindTheBallSignUpOnOnePhoneAndEachIsLoggedIn() throws Exception {
        // The accelerometer is set up before launch, since signUp finds the ball by a shake.
        AppDriver.withAccelerometer();
        AppDriver app = new AppDriver();
        app.launch();
        // The ball is found by a shake; "next" goes on to the profile, where 5'7" is picked with the inches wheel.
        String cy = signUp(app, "Cy", "cy@example.com", true);
        // Records are keyed by the identifier signUp returned, which ties the server record to the
        // one kept in the app's prefs.
        JSONObject stored = ScoreServer.start().records("player").get(cy);
        assertEquals("cy@example.com", stored.getString("email"));
        assertEquals("Cy", stored.getString("name"));
        assertEquals("FC:FF:AA:E9:9E:1A", stored.getString("equipment"));
        // 5 feet 7 inches is 67 inches, or 170.18 cm, and the record must hold 170.
        assertEquals(170, stored.getInt("height"));

        // Logged out, a second player signs up on the same phone: a new player of their own.
        logOut(app);
        String kim = signUp(app, "Kim", "kim@example.com", false);
        // Each sign-up must yield a new identifier, even though the phone and the ball are the
        // same.
        assertNotEquals(cy, kim);
        assertEquals("kim@example.com", ScoreServer.start().records("player").get(kim).getString("email"));
        // Reading the first record again shows that the second sign-up did not overwrite it.
        assertEquals("cy@example.com", ScoreServer.start().records("player").get(cy).getString("email"));

        // Logged out, the first player is refused with a wrong password and let in with theirs.
        Activity welcome = logOut(app);
        app.click(R.id.welcome_start_btn);
        app.click(R.id.signup_login);
        type(welcome, R.id.log_in_email_field_value, "cy@example.com");
        // Both players signed up with the same password, so this different one must be refused.
        type(welcome, R.id.log_in_password_value, "swish");
        welcome.findViewById(R.id.logInPlayBtn).performClick();
        Activity refused = welcome;
        app.settle(() -> refused.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof IncorrectEmailPasswordDialogFragment_, 10000);
        assertTrue(welcome.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof IncorrectEmailPasswordDialogFragment_);
        app.click(R.id.incorrect_email_password_okay_btn);
        type(welcome, R.id.log_in_password_value, "swish77");
        welcome.findViewById(R.id.logInPlayBtn).performClick();
        // The corrected password is sent only after the okay button clears the fragment; reaching
        // MainActivity means it was accepted.
        assertTrue(app.settle(() -> app.current() instanceof MainActivity, 10000) instanceof MainActivity);
        // The stored identifier must be the first player's, not that of the player who signed up
        // last.
        assertEquals(cy, WilsonApplication.getPrefs().playerIdentifier().get());
        logOut(app);
        // The second player logs in through AppDriver.logIn, which must land on MainActivity too.
        assertTrue(app.logIn("kim@example.com", "swish77") instanceof MainActivity);
        assertEquals(kim, WilsonApplication.getPrefs().playerIdentifier().get());
    }

    /** From the welcome page: sign up, skip the ball tour, pair the ball, fill in the empty profile and save. */
    private static String signUp(AppDriver app, String name, String email, boolean pickHeight) throws Exception {
        app.click(R.id.welcome_start_btn);
        Activity tour = app.click(R.id.signup);
        // The ball tour is skipped through its menu item; the 500 ms pause lets the tour close
        // before the shake.
        shadowOf(tour).clickMenuItem(R.id.skip_button_action);
        app.settle(() -> false, 500);
        Activity welcome = app.shake();
        // The connect button must be shown after the shake before it is clicked.
        assertTrue(welcome.findViewById(R.id.button_myball_connect).isShown());
        app.click(R.id.button_myball_connect);
        assertTrue(welcome.getFragmentManager().findFragmentByTag("profile_creator") instanceof ProfileCreatorFragment_);

        // The name starts empty for the second player too, so nothing of the first profile is
        // carried into the form.
        assertEquals("", ((TextView) welcome.findViewById(R.id.name)).getText().toString());
        type(welcome, R.id.name, name);
        type(welcome, R.id.jerseyNumber, "7");
        type(welcome, R.id.email, email);
        type(welcome, R.id.password, "swish77");
        type(welcome, R.id.retypePassword, "swish77");
        // Only the first sign-up sets a height, so only its record is checked for 170.
        if (pickHeight) {
            app.click(R.id.height);
            AlertDialog height = ShadowAlertDialog.getLatestAlertDialog();
            // a turn of the inches wheel only (the wheel's scroll ends in this call)
            ReflectionHelpers.callInstanceMethod(height.findViewById(R.id.inches), "setValueInternal",
                    ClassParameter.from(int.class, 7), ClassParameter.from(boolean.class, true));
            // The positive button confirms the picked height, and the 200 ms pause lets the field
            // show it.
            height.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle(() -> false, 200);
            assertEquals("5'7\"", ((TextView) welcome.findViewById(R.id.height)).getText().toString());
        }
        welcome.findViewById(R.id.profileEditorSaveBtn).performClick();
        assertTrue(app.settle(() -> app.current() instanceof MainActivity, 10000) instanceof MainActivity);
        // The identifier is read only after MainActivity appears, once the new player is stored.
        return WilsonApplication.getPrefs().playerIdentifier().get();
    }

    /**
     * Selecting drawer position 7 is how this helper logs out; the wait of up to 3 s for
     * WelcomeActivity shows that it worked.
     */
    private static Activity logOut(AppDriver app) throws Exception {
        ((MainActivity) app.current()).onNavigationDrawerItemSelected(7);
        return app.settle(() -> app.current() instanceof WelcomeActivity, 3000);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
