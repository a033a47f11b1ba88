/*
 * Shows the first welcome screen and moves the user on to account selection. That happens either
 * directly from the start button or after the app tour returns OK. A back-stack listener is
 * registered in onCreateView and removed in onDestroyView. It hides the activity's action bar
 * while the back stack is empty and shows it whenever anything is on the stack. The tour is opened
 * from the tour link with a scene transition under request code 100.
 */
package com.miletor.basketball.wilson.setup

import android.app.Activity
import android.app.FragmentManager
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.miletor.basketball.wilson.AbstractBaseFragment
import com.miletor.basketball.wilson.R
import com.miletor.basketball.wilson.tour.TourActivity
import com.miletor.basketball.wilson.tour.Tours

import unnamed.createIntent
import unnamed.fontifiedViewById

open class WelcomePageFragment : AbstractBaseFragment() {

    /**
     * Example: after goToAccountSelection the count is 1 and the bar shows; pressing Back brings
     * it to 0 and the bar hides again.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        when (fragmentManager.backStackEntryCount) {
            0 -> {
                activity.actionBar.hide()
            }
            else -> {
                activity.actionBar.show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Hide the header
        activity.actionBar.hide()

        val v = inflater.inflate(R.layout.fragment_welcome_page, container, false)

        // Title
        v.fontifiedViewById<TextView>(R.id.welcome_to_text_view_text, R.array.welcome_text)
        // Both title views get the same R.array.welcome_text argument.
        v.fontifiedViewById<TextView>(R.id.welcome_text_view_text, R.array.welcome_text)
        val t = v.fontifiedViewById(R.id.welcome_app_tour_text_view, R.array.login_or_sign_up_tour_wx) as TextView
        val s = v.fontifiedViewById(R.id.welcome_start_btn, R.array.button_circle) as TextView

        t.setOnClickListener {

            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle()
            val i = createIntent(
                    activity,
                    TourActivity::class.java,
                    "tour" to Tours(activity)
                            .getTour(
                                    R.array.tour_app_intro,
                                    resources.getString(R.string.tour_app_intro_button_skip),
                                    resources.getString(R.string.tour_app_intro_button_finish))
            )
            // The options bundle gives the tour launch the scene transition built from this
            // activity.
            startActivityForResult(i, 100, options)
        }

        s.setOnClickListener {
            // Show the header
            activity.actionBar.show()
            goToAccountSelection()
        }

        // Registered on the activity's fragment manager, the same one goToAccountSelection adds
        // to, so those pushes and pops drive the bar.
        activity.fragmentManager.addOnBackStackChangedListener(backStackListener)

        return v
    }

    override fun onDestroyView() {
        // The ?. calls skip removal when the fragment no longer has an activity.
        activity?.fragmentManager?.removeOnBackStackChangedListener(backStackListener)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK moves on; a tour closed any other way leaves the welcome page showing
        // with the bar hidden.
        when (resultCode) {

            Activity.RESULT_OK -> {
                // Show the header
                activity.actionBar.show()
                goToAccountSelection()
            }
        }
    }

    private fun goToAccountSelection() {
        // Because the transaction is added to the back stack, Back returns to the welcome page and
        // the listener hides the bar again.
        activity.fragmentManager.beginTransaction()
                .add(R.id.fragment_container, AccountSelectionPageFragment())
                .addToBackStack(null)
                .commit()
    }
}
