/*
 * Shows a title-less dialog with a transparent background whose message is picked by an integer
 * error code that newInstance stores in the arguments bundle. The code is read in onCreate and
 * mapped to a string in onCreateDialog. The Okay button dismisses the dialog, and the dismissal is
 * passed on to the hosting activity when that activity implements OnDismissListener.
 */
package com.miletor.basketball.wilson;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ErrorsDialogFragment extends DialogFragment {

    private int textOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);
        // getArguments() is null unless arguments were set, so instances need to come from
        // newInstance for this read to work.
        textOption = getArguments().getInt("textError");

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before setContentView, or Android rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_errors_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Sets the text view error
        TextView errorTextView = (TextView) dialog.findViewById(R.id.error_text_dialog);

        // Changes the font of the TextViews in this pop up window
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/boxedsemibold.otf");
        errorTextView.setTextSize(20);
        errorTextView.setTypeface(tf);

        Button okayBtn = (Button) dialog.findViewById(R.id.errors_dialog_okay_btn);

        //sets the text for each different error
        switch (textOption) {
            // Example: newInstance(3) stores 3 under "textError", and this switch then shows
            // password_does_not_match. Codes outside 1 to 9 set no text, which leaves whatever
            // text the layout already holds.
            case 1:
                errorTextView.setText(R.string.login_invalid_email);
                break;
            case 2:
                errorTextView.setText(R.string.login_missing_password);
                break;
            case 3:
                errorTextView.setText(R.string.password_does_not_match);
                break;
            case 4:
                errorTextView.setText(R.string.fill_the_form);
                break;
            case 5:
                errorTextView.setText(R.string.login_error);
                break;
            case 6:
                errorTextView.setText(R.string.error_registering_new_user);
                break;
            case 7:
                errorTextView.setText(R.string.email_already_exist);
                break;
            case 8:
                errorTextView.setText(R.string.ball_is_not_connected);
                break;
            case 9:
                errorTextView.setText(R.string.myball_enable_permissions);
            default:
                break;
        }

        // If the user press "Okay" the dialog is dismissed
        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards the dismissal to the hosting activity
        Activity activity = getActivity();
        // The forward happens only when the activity implements the listener; any other host gets
        // no callback.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }

    // Creates a new instance of this dialog
    public static ErrorsDialogFragment newInstance(int errorStringOption) {
        // The code goes into the arguments bundle instead of a field so that it survives when the
        // system recreates the fragment.
        ErrorsDialogFragment f = new ErrorsDialogFragment();

        Bundle args = new Bundle();
        args.putInt("textError", errorStringOption);
        f.setArguments(args);

        return f;
    }

}
