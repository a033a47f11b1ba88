/*
 * Collects an email and password to log in to an existing account. Pressing the play button checks
 * the email first and then the password with Validator. For whichever check fails first, it shows
 * an ErrorsDialogFragment built with a different argument. Only when both checks pass does it hand
 * the two strings to AuthLogInDialogFragment, under the tag "auth_dialog". The forgot-password
 * link opens its own dialog and does not read the fields.
 */
package com.miletor.basketball.wilson.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.miletor.basketball.wilson.AbstractBaseFragment
import com.miletor.basketball.wilson.AuthLogInDialogFragment
import com.miletor.basketball.wilson.ErrorsDialogFragment
import com.miletor.basketball.wilson.ForgotPasswordDialogFragment
import com.miletor.basketball.wilson.R
import com.miletor.shared.wilson.viewcontroller.Validator

import unnamed.fontifiedViewById

class LoginFragment : AbstractBaseFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.fragment_log_in, container, false)

        // Title
        v.fontifiedViewById<TextView>(R.id.log_in_textView, R.array.login_title)

        // Email
        v.fontifiedViewById<TextView>(R.id.email_textView, R.array.login_label)
        val em = v.fontifiedViewById(R.id.log_in_email_field_value, R.array.login_input) as TextView

        // Password
        v.fontifiedViewById<TextView>(R.id.password_textView, R.array.login_label)
        val pw = v.fontifiedViewById(R.id.log_in_password_value, R.array.login_input) as TextView

        // Play button
        val p = v.fontifiedViewById(R.id.logInPlayBtn, R.array.button_circle) as TextView

        val forgotPassword = v.fontifiedViewById(R.id.forgot_password_link, R.array.login_forgot) as TextView
        forgotPassword.setOnClickListener {
            val forgotPasswordDialogFragment = ForgotPasswordDialogFragment()
            forgotPasswordDialogFragment.show(fragmentManager, "forgotPasswordDialogFragment")
        }

        p.setOnClickListener {

            // Field text is read at click time, so it holds whatever the user has typed. Because
            // the email is checked first, an invalid email hides any password error until it is
            // corrected.
            if (!Validator.validateEmail(em.text.toString())) {
                val dialogFragment = ErrorsDialogFragment.newInstance(1)
                dialogFragment.show(fragmentManager, "ErrorText")
            } else if (!Validator.validatePassword(pw.text.toString())) {
                val dialogFragment = ErrorsDialogFragment.newInstance(2)
                dialogFragment.show(fragmentManager, "ErrorText")
            } else {
                // The credentials reach AuthLogInDialogFragment only through this arguments
                // bundle, with registering_player set to false on this path.
                val bundle = Bundle()
                bundle.putString("userName", em.text.toString())
                bundle.putString("password", pw.text.toString())
                bundle.putBoolean("registering_player", false)

                val dialogFragment = AuthLogInDialogFragment()
                dialogFragment.arguments = bundle
                // WelcomeActivity.dismissDialogFragment looks up this same "auth_dialog" tag to
                // close the dialog after a failed login.
                dialogFragment.show(fragmentManager, "auth_dialog")
            }
        }
        return v
    }

}
