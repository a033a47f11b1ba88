/*
 * Runs the screen where the user finds, connects, names or replaces a ball, and switches it among
 * four states. onCreate picks the starting state from the arguments, or from the stored player
 * identifier and current ball, and falls back to SPIN_CONNECT. onCreateView inflates the layout
 * and loads an HTML animation into a WebView. It then lets the current State show or hide the
 * views and wire the link, and calls the page's script once the page has loaded. goToState starts
 * or stops the ball search and can rebuild the view for the new state. Equipment events are
 * received only between onStart and onStop, and a found-equipment event moves the screen to
 * CONNECTED.
 */
package com.miletor.basketball.wilson.myball

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.miletor.basketball.wilson.AbstractBaseFragment
import com.miletor.basketball.wilson.R
import com.miletor.basketball.wilson.Prefs_
import com.miletor.basketball.wilson.WilsonApplication
import com.miletor.shared.services.Event
import com.miletor.shared.services.EventListener
import java.io.Serializable
import org.androidannotations.annotations.EFragment
import org.jetbrains.anko.onUiThread
import unnamed.fontifiedViewById
import unnamed.viewById

@EFragment
open class MyBallFragment : AbstractBaseFragment(), EventListener {
    override fun onCreate (savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A state passed in the arguments wins. Otherwise BALL_EXISTS is used only when a player
        // identifier is stored and the delegate, loaded just before, reports a current ball. Every
        // other case ends in SPIN_CONNECT.
        with (arguments) {
            // connectedBtnText lives in the companion object, so every instance shares it, and
            // onCreateView later reads it for the connect button's label.
            connectedBtnText = getString(CONNECTED_BTN_TEXT)
            // The cast to a nullable State lets a missing key give null, so the checks below still
            // run.
            state = getSerializable(INITIAL_STATE) as State?
        }
        myBallDelegate.loadMyBall()

        if (state == null) {
            if (prefs.playerIdentifier().exists()) {
                if (myBallDelegate.getCurrentBall() != null) {
                    state = State.BALL_EXISTS
                }
            }
        }
        if (state == null) {
            state = State.SPIN_CONNECT
        }
    }
    /**
     * Gives the hint for the name field: the current ball's name, unless it is null, empty or
     * exactly "unnamed". For example, a ball named "unnamed" shows the myball_no_name string
     * instead.
     */
    private fun ballName () : String {
        return WilsonApplication.getMyBallDelegate().getCurrentBall()?.name.takeIf {
            !(it == null || it == "" || it == "unnamed")
        } ?: resources.getString(R.string.myball_no_name)
    }
    val TAG = this::class.java.simpleName
    val myBallDelegate = WilsonApplication.getMyBallDelegate()
    val eventService = WilsonApplication.getEventService()
    val prefs: Prefs_ = WilsonApplication.getPrefs()
    /**
     * Null only until onCreate has run; onCreateView and the page callback dereference it with !!.
     */
    var state : State? = null
    val persistenceService = WilsonApplication.getPersistenceService()
    companion object {
        /**
         * COMMUNICATION LITERALS
         */
        const val CONNECTED_BTN_TEXT = "myBallConnectedBtnText"
        const val INITIAL_STATE = "myBallInitialState"
        private var connectedBtnText = ""

        /** PERMISSION HANDLING REQUEST CODE */
        const val MY_BALL_PERMISSIONS = 1
    }

    /**
     * Stops the ball search only while in a searching state; in BALL_EXISTS, CONNECTED or null it
     * does nothing.
     */
    fun backPressed () {
        when (state) {
            State.SPIN_CONNECT,
            State.SPIN_REPLACE -> {
                myBallDelegate.stopLookingForBall()
            }
            else -> Unit
        }
    }
    /**
     * For the two searching states, it starts the search only if fine location is not denied;
     * otherwise it requests the permissions with code MY_BALL_PERMISSIONS. For any other target,
     * it stops the search only when the previous state was CONNECTED or BALL_EXISTS; a null
     * previous state gives false.
     */
    private fun goToState(s: MyBallFragment.State, refresh: Boolean) {
        val prevState = state
        state = s
        when {
            s == State.SPIN_CONNECT || s == State.SPIN_REPLACE -> {
                val permissionCheck = ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION)
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // an explanation could be shown here
                    Log.d(TAG, "Should pop an explanation")
                }
                // Only fine location is checked, but both permissions are requested. When it is
                // denied, the search is not started here.
                if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                    // you need to request the permission.
                    Log.d(TAG, "Requesting a permission")
                    ActivityCompat.requestPermissions(this.activity, arrayOf( Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN), MY_BALL_PERMISSIONS)
                } else {
                    //got permission already
                    myBallDelegate.startLookingForBall()
                }
            }
            // With refresh, this runs twice per change. For example, discovery calls
            // goToState(CONNECTED, true) from SPIN_CONNECT, which matches nothing here. The
            // rebuilt view then calls goToState(CONNECTED, false) with CONNECTED as the previous
            // state, which stops the search.
            prevState.let {it == State.CONNECTED || it == State.BALL_EXISTS} -> {
                myBallDelegate.stopLookingForBall()
            }
        }
        // Detaching and reattaching rebuilds the fragment's view, so onCreateView reads the new
        // state and calls goToState again without refresh.
        if (refresh) fragmentManager.beginTransaction().detach(this).attach(this).commit()

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val r = inflater.inflate(R.layout.fragment_my_ball, container, false)
        val wv = r.viewById(R.id.my_ball_content) as WebView
        // JavaScript must be on for the "javascript:" URL below to call the state's function in
        // the page.
        with(wv.settings!!) {
            javaScriptEnabled = true
        }
        // Colour 0 is fully transparent, so the layout shows behind the animation.
        wv.setBackgroundColor(0)
        wv.setScrollContainer(false)
        wv.setHorizontalScrollBarEnabled(false)
        wv.setVerticalScrollBarEnabled(false)
        wv.loadUrl("file:///android_asset/anim/spin_to_connect_animation.html")
        r.fontifiedViewById<TextView>(R.id.my_ball_set_up_header_text, R.array.myball_header)
        r.fontifiedViewById<TextView>(R.id.my_ball_set_up_footer_text, R.array.myball_instructions)
        r.fontifiedViewById<TextView>(R.id.my_ball_btm_link, R.array.login_or_sign_up_tour_wx)
        val n = r.fontifiedViewById(R.id.my_ball_set_name, R.array.myball_replace) as EditText
        with(r.fontifiedViewById(R.id.button_myball_connect, R.array.button_circle) as Button) {
            setText(connectedBtnText)
            // Fires a BALL_SELECTED UI event with no extras; its category is not among those this
            // fragment listens to.
            setOnClickListener {
                eventService.fireEvent(eventService.createEvent(
                        "com.miletor.basketball.wilson.category.UI_EVENT",
                        "com.miletor.basketball.wilson.action.BALL_SELECTED",
                        emptyMap()))
            }
        }
        n.setHint(ballName())
        n.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Renames the current ball on every edit with the whole text, so typing "Ace"
                // renames it to "A", then "Ac", then "Ace".
                myBallDelegate.renameCurrentBall(p0.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }
        }
        )
        // The current state sets which views are shown and their texts. Link clicks come back
        // through the lambda as a goToState call with refresh.
        state!!.doWithFields(r, resources, {next -> goToState(next, true)} )
        wv.setWebViewClient(object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Reads state when the page finishes loading, not when the client was set.
                wv.loadUrl("javascript:" + state!!.executable())
            }
        })
        // No refresh here, since the view is being built now; this step only starts or stops the
        // search for the current state.
        goToState(state!!, false)
        return r
    }
    /**
     * Each constant lays out the shared views and names the page function to run. Being
     * Serializable lets a state travel in the arguments under INITIAL_STATE.
     */
    enum class State : Serializable {
        /**
         * A ball is already known, so the instructions and the connect button are hidden. The
         * bottom link offers replacement and moves to SPIN_REPLACE.
         */
        BALL_EXISTS {
            override fun doWithFields(v: View, r: Resources, handler: (MyBallFragment.State) -> Unit) {
                with (v.viewById(R.id.my_ball_set_up_header_text) as TextView) {
                    visibility = View.GONE
                }
                with (v.viewById(R.id.my_ball_set_up_footer_text) as TextView) {
                    visibility = View.GONE
                }
                with (v.viewById(R.id.button_myball_connect) as TextView) {
                    visibility = View.GONE
                }
                with (v.viewById(R.id.my_ball_set_name) as EditText) {
                    visibility = View.VISIBLE
                }
                with (v.viewById(R.id.my_ball_btm_link) as TextView) {
                    visibility = View.VISIBLE
                    text = r.getString(R.string.myball_replace_ball)
                    setOnClickListener {
                        handler(SPIN_REPLACE)
                    }
                }
            }
            override fun executable(): String {
                return "stateHasBall()"
            }
        },
        /**
         * Searching for a replacement while keeping the name field; the bottom link cancels back
         * to BALL_EXISTS.
         */
        SPIN_REPLACE {
            override fun doWithFields(v: View, r: Resources, handler: (MyBallFragment.State) -> Unit) {
                with (v.viewById(R.id.my_ball_set_up_header_text) as TextView) {
                    visibility = View.VISIBLE
                    text = r.getString(R.string.myball_instructions_replace)
                }
                with (v.viewById(R.id.my_ball_set_up_footer_text) as TextView) {
                    visibility = View.GONE
                }
                with (v.viewById(R.id.button_myball_connect) as TextView) {
                    visibility = View.GONE
                }
                with (v.viewById(R.id.my_ball_set_name) as EditText) {
                    visibility = View.VISIBLE
                }
                with (v.viewById(R.id.my_ball_btm_link) as TextView) {
                    visibility = View.VISIBLE
                    text = r.getString(R.string.myball_replace_cancel)
                    setOnClickListener {
                        handler(BALL_EXISTS)
                    }
                }
            }

            override fun executable(): String {
                return "stateLookingForBall()"
            }
        },
        /**
         * First-time search: only the header and footer instructions remain, and the handler is
         * never used.
         */
        SPIN_CONNECT {
            override fun doWithFields(v: View, r: Resources, handler: (MyBallFragment.State) -> Unit) {
                (v.viewById(R.id.my_ball_set_up_header_text) as TextView).text = r.getString(R.string.myball_instructions)
                (v.viewById(R.id.my_ball_set_up_footer_text) as TextView).text = r.getString(R.string.myball_waiting_ball)
                (v.viewById(R.id.my_ball_set_name) as EditText).visibility = View.GONE
                (v.viewById(R.id.my_ball_set_name) as TextView).visibility = View.GONE
                (v.viewById(R.id.button_myball_connect) as TextView).visibility = View.GONE
                (v.viewById(R.id.my_ball_btm_link) as TextView).visibility = View.GONE
            }
            override fun executable(): String {
                return "stateLookingForBall()"
            }
        },
        /**
         * A ball was just found: the name field and the connect button are shown, and the bottom
         * link is hidden.
         */
        CONNECTED {
            override fun doWithFields(v: View, r: Resources, handler: (MyBallFragment.State) -> Unit) {
                (v.viewById(R.id.my_ball_set_up_header_text) as TextView)
                (v.viewById(R.id.my_ball_set_up_footer_text) as TextView).visibility = View.GONE
                (v.viewById(R.id.my_ball_set_name) as EditText).visibility = View.VISIBLE
                (v.viewById(R.id.button_myball_connect) as TextView).visibility = View.VISIBLE
                (v.viewById(R.id.my_ball_btm_link) as TextView).visibility = View.GONE
            }
            override fun executable(): String {
                return "stateHasBall()"
            }
        };

        /**
         * Receives the inflated root, resources for texts, and a callback that asks the fragment
         * to change state.
         */
        abstract fun doWithFields(v: View, r : Resources, handler : (State) -> Unit)
        /**
         * The returned text is appended to "javascript:" and run in the animation page.
         * BALL_EXISTS and CONNECTED both return stateHasBall, and the two searching states return
         * stateLookingForBall.
         */
        abstract fun executable(): String
    }
    /**
     * Lists the actions wanted for each category from getEventTypes; any other type, including
     * null, throws IllegalArgumentException.
     */
    override fun getActions(eventType: String?) : List<String>? {
        return when (eventType) {
            "com.miletor.shared.equipment.category.DISCOVERY" ->
                arrayListOf(
                        "com.miletor.shared.equipment.action.EQUIPMENT_FOUND",
                        "com.miletor.shared.equipment.action.EQUIPMENT_LOST")
            "com.miletor.shared.equipment.category.SESSION" ->
                arrayListOf(
                        "com.miletor.shared.equipment.action.EQUIPMENT_CONNECTED",
                        "com.miletor.shared.equipment.action.EQUIPMENT_DISCONNECTED")
            else -> throw IllegalArgumentException("Dunno how to handle event type [$eventType]")
        }

    }

    override fun getEventTypes(): List<String>?  {
        return arrayListOf(
                "com.miletor.shared.equipment.category.DISCOVERY",
                "com.miletor.shared.equipment.category.SESSION")
    }

    /**
     * Moves the work to the UI thread through the activity. If the fragment has no activity, the
     * event is dropped. Only EQUIPMENT_FOUND changes anything; the other actions are only logged.
     */
    override fun onEvent(event: Event?) {
        this.activity?.onUiThread {
            Log.d(TAG, "Received event [" + event?.type + ":" + event?.action + "]")
            when (event?.action) {
                "com.miletor.shared.equipment.action.EQUIPMENT_FOUND" -> discovery(event!!)
            }
        }
    }

    /**
     * Hands the event to the delegate to adopt the equipment, then switches to CONNECTED and
     * rebuilds the view.
     */
    private fun discovery(e: Event) {
        Log.d(TAG,"Equipment Discovered!")
        Log.d(TAG, "ballId: " + e.getValue("com.miletor.shared.equipment.extra.UUID"))
        myBallDelegate.didDiscoverNewEquipmentAndUseIt(e)
        goToState(State.CONNECTED, true)
    }

    /**
     * Marks this listener as UI priority for the event service.
     */
    override fun getPriority(): EventListener.Priority? {
        return EventListener.Priority.UI
    }
    override fun onStart () {
        super.onStart()
        Log.d(TAG, "Registering event listener...")
        // The listener stays registered from onStart until onStop.
        eventService.registerEventListener(this)
    }
    override fun onStop () {
        Log.d(TAG, "Unregistering event listener...")
        // Unregisters before calling super, pairing with the registration in onStart, so no events
        // arrive while the fragment is stopped.
        eventService.unregisterEventListener(this)
        super.onStop()
    }
}
