/*
 * Takes a registered player from the welcome screen to the forgot-password dialog and submits
 * their email. It then checks both sides: the score server has recorded a password request for
 * that address, and a new dialog telling the player to check their mail is showing while the
 * request dialog is gone.
 */
package com.miletor.basketball.wilson.setup;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.widget.TextView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import scores.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void theServerIsAskedForANewPasswordAndThePlayerToldToCheckTheirMail() throws Exception {
        AppDriver.signedUpPlayer("bo@example.com", "layup22");
        AppDriver app = new AppDriver();
        app.launch();
        app.click(R.id.welcome_start_btn);
        app.click(R.id.signup_login);
        app.click(R.id.forgot_password_link);

        Dialog ask = ((DialogFragment) app.current().getFragmentManager().findFragmentByTag("forgotPasswordDialogFragment")).getDialog();
        ((TextView) ask.findViewById(R.id.email_field_value)).setText("bo@example.com");
        ask.findViewById(R.id.forgot_password_done_btn).performClick();
        // The wait ends once some dialog other than the request one is the latest, allowing up to
        // 10 s for the server round trip.
        app.settle(() -> ShadowDialog.getLatestDialog() != ask, 10000);

        // passwordRequests is keyed by email, so the address alone shows the request arrived.
        assertTrue(ScoreServer.start().passwordRequests().containsKey("bo@example.com"));
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertTrue(confirmation.isShowing());
        assertTrue(AppDriver.visibleTexts(confirmation.getWindow().getDecorView()).contains("Check your email for your new password."));
        assertTrue(!ask.isShowing());
    }
}
