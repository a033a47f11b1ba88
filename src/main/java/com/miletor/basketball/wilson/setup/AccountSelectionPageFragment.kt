/*
 * Shows the page where a new user either logs in or starts signing up. The login link pushes
 * LoginFragment onto the back stack. The sign-up button opens TourActivity with the ball-intro
 * tour and waits for its result under request code 110. Only an OK result for that code adds
 * MyBallFragment, with its "myBallConnectedBtnText" argument set to the "next" button string, so
 * sign-up goes from the tour straight into ball setup.
 */
package com.miletor.basketball.wilson.setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.miletor.basketball.wilson.AbstractBaseFragment
import com.miletor.basketball.wilson.R
import com.miletor.basketball.wilson.myball.MyBallFragment
import com.miletor.basketball.wilson.tour.TourActivity
import com.miletor.basketball.wilson.tour.Tours

import org.jetbrains.anko.withArguments

import unnamed.createIntent
import unnamed.fontifiedViewById

open class AccountSelectionPageFragment : AbstractBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        val v = inflater.inflate(R.layout.fragment_account_selection, container, false)

        v.fontifiedViewById<TextView>(R.id.signup_choose_account, R.array.login_or_sign_up_header)
        v.fontifiedViewById<TextView>(R.id.signup_help, R.array.login_or_sign_up_top_description)

        // Only the sign-up and login views are kept in variables, because they are the two that
        // get click listeners below.
        val s = v.fontifiedViewById(R.id.signup, R.array.button_circle) as TextView
        v.fontifiedViewById<TextView>(R.id.signup_account_exists, R.array.login_or_sign_up_bottom_description)

        val l = v.fontifiedViewById(R.id.signup_login, R.array.login_or_sign_up_tour_wx) as TextView

        // add plus addToBackStack keeps this page under LoginFragment, so Back pops the login form
        // and this page shows again.
        l.setOnClickListener {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, LoginFragment())
                    .addToBackStack(null)
                    .commit()
        }

        s.setOnClickListener {
            // The scene-transition options are passed to startActivityForResult so the tour opens
            // with an activity transition from this screen.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle()
            val i = createIntent(
                    activity,
                    TourActivity::class.java,
                    "tour" to Tours(activity)
                            .getTour(
                                    R.array.tour_ball_intro,
                                    resources.getString(R.string.tour_ball_intro_button_skip),
                                    resources.getString(R.string.tour_ball_intro_button_finish))
            )
            // The request code 110 must match the case in onActivityResult, which ignores any
            // other code.
            startActivityForResult(i, 110, options)
        }
        return v
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A cancelled tour, or any result other than RESULT_OK, falls through the inner when
            // and leaves this page showing.
            110 ->
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        activity.fragmentManager.beginTransaction()
                                .add(R.id.fragment_container,
                                        MyBallFragment().withArguments(
                                                "myBallConnectedBtnText" to resources.getString(R.string.button_next)))
                                .addToBackStack(null).commit()
                    }
                }
        }
    }
}
