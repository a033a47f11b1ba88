/*
 * Exercises the log-in form against a player already registered on the score server. Malformed or
 * empty fields are refused with an error pop-up. A wrong password brings up the incorrect email or
 * password fragment, and the right one leads to MainActivity with that player stored as current.
 * logIn fills and submits the form and waits for a given condition; refusal builds on it to read
 * and then dismiss the pop-up, so the next attempt starts clear.
 */
package com.miletor.basketball.wilson.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.TextView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.IncorrectEmailPasswordDialogFragment_;
import com.miletor.basketball.wilson.MainActivity;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    @Test
    public void aBadFormIsRefusedAWrongPasswordTooAndTheRightOneReachesTheMainScreen() throws Exception {
        AppDriver.signedUpPlayer("ann@example.com", "hoops4ever");
        AppDriver app = new AppDriver();
        app.launch();
        app.click(R.id.welcome_start_btn);
        Activity welcome = app.click(R.id.signup_login);

        // An address with nothing after its domain dot is refused with the same message as an
        // empty one on the next line.
        assertEquals("Please enter a valid email address.", refusal(app, "ann@example", "hoops4ever"));
        assertEquals("Please enter a valid email address.", refusal(app, "", "hoops4ever"));
        // A valid email with an empty password gets the password message instead.
        assertEquals("Please enter your password.", refusal(app, "ann@example.com", ""));

        // The wrong-password answer is a fragment placed in the activity's container, not a tagged
        // dialog, so the wait looks there.
        logIn(app, "ann@example.com", "wrong", () -> welcome.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof IncorrectEmailPasswordDialogFragment_);
        assertTrue(welcome.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof IncorrectEmailPasswordDialogFragment_);
        app.click(R.id.incorrect_email_password_okay_btn);

        Activity shown = logIn(app, "ann@example.com", "hoops4ever", () -> app.current() instanceof MainActivity);
        assertTrue(shown instanceof MainActivity);
        assertEquals("ann@example.com", WilsonApplication.getPersistenceService().getCurrentPlayer().getEmail());
    }

    private static Activity logIn(AppDriver app, String email, String password, BooleanSupplier until) throws Exception {
        ((TextView) app.current().findViewById(R.id.log_in_email_field_value)).setText(email);
        ((TextView) app.current().findViewById(R.id.log_in_password_value)).setText(password);
        app.current().findViewById(R.id.logInPlayBtn).performClick();
        // settle's result is returned so callers can check which activity was reached.
        return app.settle(until, 10000);
    }

    /** The message the form's error pop-up shows; the pop-up is then closed. */
    private static String refusal(AppDriver app, String email, String password) throws Exception {
        // The error pop-up is found by its ErrorText tag, and the wait for it is bounded by
        // logIn's 10 s limit.
        logIn(app, email, password, () -> app.current().getFragmentManager().findFragmentByTag("ErrorText") != null);
        DialogFragment shown = (DialogFragment) app.current().getFragmentManager().findFragmentByTag("ErrorText");
        String message = ((TextView) shown.getDialog().findViewById(R.id.error_text_dialog)).getText().toString();
        shown.getDialog().findViewById(R.id.errors_dialog_okay_btn).performClick();
        // The short pause lets the dismissal take effect before the next attempt looks for a fresh
        // ErrorText fragment.
        app.settle(() -> false, 300);
        return message;
    }
}
