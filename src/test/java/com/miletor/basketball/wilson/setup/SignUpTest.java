package com.miletor.basketball.wilson.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import scores.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void aNewPlayerFindsTheBallSignsUpAndIsLoggedIn() throws Exception {
        AppDriver.withAccelerometer();
        AppDriver app = new AppDriver();
        app.launch();
        app.click(R.id.welcome_start_btn);
        Activity tour = app.click(R.id.signup);
        shadowOf(tour).clickMenuItem(R.id.skip_button_action);
        app.settle(() -> false, 500);

        // The ball is found by a shake; "next" goes on to the profile.
        Activity welcome = app.shake();
        assertTrue(welcome.findViewById(R.id.button_myball_connect).isShown());
        app.click(R.id.button_myball_connect);
        assertTrue(welcome.getFragmentManager().findFragmentByTag("profile_creator") instanceof ProfileCreatorFragment_);

        type(welcome, R.id.name, "Cy");
        type(welcome, R.id.jerseyNumber, "7");
        type(welcome, R.id.email, "cy@example.com");
        type(welcome, R.id.password, "swish77");
        type(welcome, R.id.retypePassword, "swish77");
        welcome.findViewById(R.id.profileEditorSaveBtn).performClick();
        Activity shown = app.settle(() -> app.current() instanceof MainActivity, 10000);

        assertTrue(shown instanceof MainActivity);
        String id = WilsonApplication.getPrefs().playerIdentifier().get();
        JSONObject stored = ScoreServer.start().records("player").get(id);
        assertEquals("cy@example.com", stored.getString("email"));
        assertEquals("Cy", stored.getString("name"));
        assertEquals("FC:FF:AA:E9:9E:1A", stored.getString("equipment"));

        // Logged out, the new player is refused with a wrong password and let in with theirs.
        ((MainActivity) shown).onNavigationDrawerItemSelected(7);
        welcome = app.settle(() -> app.current() instanceof WelcomeActivity, 3000);
        app.click(R.id.welcome_start_btn);
        app.click(R.id.signup_login);
        type(welcome, R.id.log_in_email_field_value, "cy@example.com");
        type(welcome, R.id.log_in_password_value, "swish");
        welcome.findViewById(R.id.logInPlayBtn).performClick();
        Activity refused = welcome;
        app.settle(() -> refused.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof IncorrectEmailPasswordDialogFragment_, 10000);
        assertTrue(welcome.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof IncorrectEmailPasswordDialogFragment_);
        app.click(R.id.incorrect_email_password_okay_btn);
        type(welcome, R.id.log_in_password_value, "swish77");
        welcome.findViewById(R.id.logInPlayBtn).performClick();
        assertTrue(app.settle(() -> app.current() instanceof MainActivity, 10000) instanceof MainActivity);
        assertEquals(id, WilsonApplication.getPrefs().playerIdentifier().get());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
