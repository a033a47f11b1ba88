/*
 * Hosts the setup flow and hands over to MainActivity once a player identifier is stored. On a
 * fresh start it fires LAUNCHED_APP. It then either starts the app at once, when the stored
 * identifier exists, or shows WelcomePageFragment. While alive it listens on the event service for
 * two actions. AUTH_SUCCESS_PASSWORD either stores the player and starts the app or reports a
 * failed login. BALL_SELECTED pushes the profile creator. It also handles the results of two
 * permission requests and asks for fine location when a dialog reporting to it is dismissed.
 */
package com.miletor.basketball.wilson.setup

import android.Manifest
import android.annotation.TargetApi
import android.app.DialogFragment
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.widget.TextView

import com.miletor.basketball.wilson.AbstractActivityWithActionBar
import com.miletor.basketball.wilson.ErrorsDialogFragment
import com.miletor.basketball.wilson.IncorrectEmailPasswordDialogFragment_
import com.miletor.basketball.wilson.MainActivity
import com.miletor.basketball.wilson.Prefs_
import com.miletor.basketball.wilson.R
import com.miletor.basketball.wilson.WilsonApplication
import com.miletor.basketball.wilson.profileeditor.ProfileCreatorFragment
import com.miletor.basketball.wilson.profileeditor.ProfileCreatorFragment_
import com.miletor.shared.services.Event
import com.miletor.shared.services.EventListener

import org.jetbrains.anko.internals.AnkoInternals

import unnamed.viewById

open class WelcomeActivity : AbstractActivityWithActionBar(), EventListener, ActivityCompat.OnRequestPermissionsResultCallback, DialogInterface.OnDismissListener {

    val TAG = this.javaClass.simpleName
    val eventService = WilsonApplication.getEventService()
    val prefs: Prefs_ = WilsonApplication.getPrefs()
    /**
     * getEventTypes and getActions both answer from this map, and onEvent has one branch for each
     * action listed here.
     */
    val actions = mapOf(
            "com.miletor.basketball.wilson.category.AUTH_EVENT" to listOf("com.miletor.basketball.wilson.action.AUTH_SUCCESS_PASSWORD"),
            "com.miletor.basketball.wilson.category.UI_EVENT" to listOf("com.miletor.basketball.wilson.action.BALL_SELECTED")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        super.actionBarSetup()
        // The listener is registered before LAUNCHED_APP is fired. It is removed in startApp,
        // when the activity finishes, and in onDestroy.
        eventService.registerEventListener(this)
        val event = eventService.createEvent("com.miletor.basketball.wilson.category.UI_EVENT",
                "com.miletor.basketball.wilson.action.LAUNCHED_APP", null)
        eventService.fireEvent(event)
        setContentView(R.layout.welcome_activity)

        // Skipped on recreation, so that the welcome fragment restored by the fragment manager is
        // not added a second time and startApp does not run again.
        if (savedInstanceState == null) {
            getTokenFromSharedPreferences()
        }
    }

    override fun onDestroy() {
        eventService.unregisterEventListener(this)
        super.onDestroy()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun doEnableTransitions() {
        // With both transitions null, no window transition runs when another activity covers this
        // one or when the user returns to it.
        window.exitTransition = null
        window.reenterTransition = null
    }


    override fun getPriority(): EventListener.Priority? {
        return EventListener.Priority.DEFAULT
    }

    fun getTokenFromSharedPreferences() {
        // Check for an existing player, if so start the Main Activity
        if (prefs.playerIdentifier().exists()) {
            startApp()
        } else {
            // Otherwise show the welcome page
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, WelcomePageFragment())
                    .commit()
        }
    }


    override fun getActions(eventType: String): List<String> {
        // An event type not in the map yields an empty list rather than null.
        return actions[eventType] ?: listOf()
    }

    override fun getEventTypes(): List<String> {
        // Returns a new ArrayList built from the map's keys, so the caller gets its own list of
        // the two categories.
        return ArrayList(actions.keys)
    }

    override fun onEvent(event: Event) {
        Log.d(this.javaClass.simpleName, "Received event [${event.type}:${event.action}]")
        when (event.action) {
            "com.miletor.basketball.wilson.action.AUTH_SUCCESS_PASSWORD" -> {
                Log.d(this.javaClass.simpleName, "Processing password action")
                // Any non-null ERROR extra counts as a failure, whatever its value. Otherwise
                // USER_ID is cast to String, so a success event without a String user id throws
                // here.
                val err = event.getValue("com.miletor.shared.services.extra.ERROR")
                if (err != null) {
                    loginFailed(err)
                } else {
                    loginSuccess(event.getValue("com.miletor.basketball.wilson.extra.USER_ID") as String)
                }
            }
            "com.miletor.basketball.wilson.action.BALL_SELECTED" -> {

                Log.d(this.javaClass.simpleName, "Processing ball selected action")
                // The tag "profile_creator" is what onRequestPermissionsResult uses to find this
                // fragment for request code 2.
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, ProfileCreatorFragment_.builder().build(), "profile_creator")
                        .addToBackStack(null)
                        .commit()
            }
        }
    }

    private fun loginSuccess(player: String) {
        Log.d(this.javaClass.simpleName, "Logged in player: " + player)
        // Stored before startApp so that a later launch finds the identifier in
        // getTokenFromSharedPreferences and skips the welcome page.
        prefs.playerIdentifier().put(player)
        startApp()
    }

    private fun loginFailed(err: Any) {
        Log.i(this.javaClass.simpleName, "Login failed, error " + err)
        // The auth dialog opened by LoginFragment is closed first, before the incorrect
        // email/password fragment is added to the back stack.
        dismissDialogFragment()
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, IncorrectEmailPasswordDialogFragment_.builder().build())
                .addToBackStack(null)
                .commit()
    }

    private fun startApp() {
        val e = eventService.createEvent("com.miletor.basketball.wilson.category.UI_EVENT",
                "com.miletor.basketball.wilson.action.USER_LOGGED_IN", mapOf())
        eventService.fireEvent(e)

        val intent = AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf<Pair<String, Any?>>())
        // This activity finishes right after starting MainActivity, so Back from MainActivity does
        // not return to the welcome flow.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

        eventService.unregisterEventListener(this)
        finish()
    }

    fun dismissDialogFragment() {
        // Finds the dialog by the "auth_dialog" tag that LoginFragment used; if none is present,
        // nothing happens.
        val prev = fragmentManager.findFragmentByTag("auth_dialog")
        if (prev != null) {
            val df = prev as DialogFragment
            df.dismiss()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Request code 1 is the fine-location request made in onDismiss. Granting it starts
            // the ball search, and a refusal or an empty (cancelled) result shows an error dialog
            // instead.
            1 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WilsonApplication.getMyBallDelegate().startLookingForBall()
                } else {
                    val dialogFragment = ErrorsDialogFragment.newInstance(9)
                    dialogFragment.show(fragmentManager, "ErrorText")
                }
            }

            2 -> {
                // The permission is matched by name rather than by position. For example,
                // permissions [CAMERA, READ_EXTERNAL_STORAGE] gives i = 1, so grantResults[1] is
                // checked; if it is absent, i is -1 and nothing changes.
                val i = permissions.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                if (i >= 0) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // On grant, the profile creator's label switches to the
                        // tap-to-change-photo text; this relies on the fragment added under that
                        // tag in the BALL_SELECTED branch.
                        val profileCreatorFragment = (fragmentManager.findFragmentByTag("profile_creator") as ProfileCreatorFragment)
                        (profileCreatorFragment.viewById(R.id.tapToChangeLabel) as TextView).text = getString(R.string.playercard_tap_to_change_photo)
                    }
                }
            }
        }
    }

    /**
     * Closing any dialog that reports to this activity asks for fine location under request code
     * 1, unless the user chose not to be asked again.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1)
        }
    }
}
