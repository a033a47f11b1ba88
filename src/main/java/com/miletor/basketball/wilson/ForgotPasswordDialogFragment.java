/*
 * Builds a dialog with no title, an e-mail field, a cancel button that dismisses it and a done
 * button that passes the address and a callback to the login delegate. validateRequestPassword
 * returns an error string at once when it rejects the address. Otherwise the callback later
 * reports success or failure through showResult. showResult switches to the UI thread before it
 * shows a confirmation dialog or an error fragment.
 */
package com.miletor.basketball.wilson;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.miletor.shared.model.Identifiable;
import com.miletor.shared.services.NetworkingService;

import java.util.Date;

/**
 * Asks for the player's e-mail and has the server send a new password to it; a confirmation
 * pop-up follows when the server took the request, an error pop-up when the address is not valid
 * or the request failed.
 */
public class ForgotPasswordDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because a window refuses
        // feature requests once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_forgot_password_dialog);
        // The field is looked up once here, and the done listener reads its text at click time, so
        // the address typed last is the one sent.
        final EditText email = (EditText) dialog.findViewById(R.id.email_field_value);

        dialog.findViewById(R.id.forgot_password_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        dialog.findViewById(R.id.forgot_password_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String error = WilsonApplication.getLoginDelegate().validateRequestPassword(
                        email.getText().toString(), new NetworkingService.Callback() {
                            @Override
                            public void success(Identifiable identifiable, String result, Date lastModified, String eTag) {
                                showResult(true);
                            }

                            @Override
                            public void failure(Identifiable identifiable) {
                                showResult(false);
                            }
                        });
                // On a non-null error, the error fragment opens over this dialog, which stays open
                // so the address can be corrected.
                if (error != null) {
                    ErrorsDialogFragment.newInstance(1).show(getFragmentManager(), "ErrorText");
                }
            }
        });
        return dialog;
    }

    /**
     * The server answers on a background thread; the pop-ups are shown on the UI thread.
     */
    private void showResult(final boolean sent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sent) {
                    // On success the confirmation is a plain Dialog on the activity, not part of
                    // this fragment, so it stays up when this fragment is dismissed right after
                    // showing it.
                    final Dialog confirmation = new Dialog(getActivity());
                    confirmation.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    confirmation.setContentView(R.layout.fragment_confirmation_forgotpwd_dialog);
                    confirmation.findViewById(R.id.confirm_forgot_password_okay_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmation.dismiss();
                        }
                    });
                    confirmation.show();
                    dismiss();
                } else {
                    ErrorsDialogFragment.newInstance(5).show(getFragmentManager(), "ErrorText");
                }
            }
        });
    }
}
