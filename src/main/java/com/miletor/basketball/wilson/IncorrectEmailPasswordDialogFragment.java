/*
 * Shows the incorrect email or password message in a fragment built from the
 * incorrect_email_password layout. Once the two views are injected, fonts from the shared Fonts
 * object are applied, and the okay button pops the back stack to return to the previous screen.
 */
package com.miletor.basketball.wilson;

import android.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.miletor.basketball.wilson.model.Fonts;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.incorrect_email_password)
public class IncorrectEmailPasswordDialogFragment extends Fragment {

    Fonts fonts = WilsonApplication.getFonts();
    @ViewById(R.id.incorrect_email_password_textView)
    TextView incorrectEmailPwdTv;

    @ViewById(R.id.incorrect_email_password_okay_btn)
    Button okayButton;

    @AfterViews
    void setFonts() {
        fonts.setFontToTextView("login_title", incorrectEmailPwdTv);
        fonts.setFontToButton("button_circle", okayButton);
    }

    /**
     * This effectively closes the current fragment by going back to the previous one.
     */
    @Click(R.id.incorrect_email_password_okay_btn)
    void okayBtnPressed() {
        // Pops synchronously; if this fragment was not added to the back stack, nothing is popped.
        getFragmentManager().popBackStackImmediate();
    }
}
