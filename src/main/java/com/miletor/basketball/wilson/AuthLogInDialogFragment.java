package com.miletor.basketball.wilson;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.miletor.shared.wilson.viewcontroller.LoginDelegate;

/**
 * This was made to display a pop up window while the user is logging in
 */
public class AuthLogInDialogFragment extends DialogFragment {

    private final String TAG = AuthLogInDialogFragment.class.getSimpleName();
    /**
     * Fetched once when the fragment is instantiated. Since the instance is retained, the same
     * delegate survives configuration changes.
     */
    LoginDelegate loginDelegate = WilsonApplication.getLoginDelegate();

    private boolean loginStarted;

    //Here we handle the style of the pop up window
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // Here we decide what to show in this dialog depending if the user is just done registering and is going to log in
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Arguments must be set with "userName", "password" and "registering_player". A missing
        // boolean reads as false and shows the login layout.
        String userEmail = getArguments().getString("userName");
        String userPassword = getArguments().getString("password");

        //The registering player value was created only to handle the message displayed while a user is registering
        boolean registerPlayer = getArguments().getBoolean("registering_player");

        //This configs the pop up window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Configures what to layout to be displayed is user just registering or logging in
        if (registerPlayer) {
            dialog.setContentView(R.layout.auth_registering_player_dialog_fragment);
            TextView regPlayerTv = (TextView) dialog.findViewById(R.id.creating_profile_textView);

            //Changes the font for the text view
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/boxedsemibold.otf");
            regPlayerTv.setTextSize(20);
            regPlayerTv.setTypeface(tf);
        } else {
            dialog.setContentView(R.layout.auth_log_in_dialog_fragment);
            TextView logInDialogTv = (TextView) dialog.findViewById(R.id.log_in_dialog_textView);

            //Changes the font for the text view
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/boxedsemibold.otf");
            logInDialogTv.setTextSize(20);
            logInDialogTv.setTypeface(tf);
        }

        //Changes the format of the pop up window
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The login starts the first time the dialog is built; the retained instance does not
        // issue a new login attempt when the dialog is rebuilt.
        if (!loginStarted) {
            loginStarted = true;
            loginDelegate.login(userEmail, userPassword);
        }

        return dialog;
    }
}
