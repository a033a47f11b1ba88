/*
 * Runs one game screen. It listens for game, session and UI events, gives the Game a Rhino
 * JavaScript wrapper, and copies scoreboard changes into a progress ring, bound text views and the
 * sound service. Events come in through onEvent and are moved to the UI thread before being routed
 * by category. Scoreboard changes come in through the Observer callback update. The state field
 * goes from PRE_GAME to IN_GAME in startGame and to AFTER_GAME in gameEnded, and the back button,
 * pause button and progress ring all branch on it. One WebView draws a court heat map during play
 * and a second shows a stats page afterwards, which can also open an achievement tour.
 */
package com.miletor.basketball.wilson.ingame

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.PowerManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.miletor.basketball.wilson.AbstractActivityWithActionBar
import com.miletor.basketball.wilson.ContentResolvingWebViewClient
import com.miletor.basketball.wilson.ErrorsDialogFragment
import com.miletor.basketball.wilson.Prefs_
import com.miletor.basketball.wilson.R
import com.miletor.basketball.wilson.WilsonApplication
import com.miletor.basketball.wilson.sharing.ShareSessionActivity
import com.miletor.basketball.wilson.tour.Page
import com.miletor.basketball.wilson.tour.Tour
import com.miletor.basketball.wilson.tour.TourActivity
import com.miletor.shared.equipment.model.android.AndroidConnectionOrientedBLEBall
import com.miletor.shared.javascript.Function
import com.miletor.shared.javascript.Game
import com.miletor.shared.javascript.JavascriptWrapper
import com.miletor.shared.javascript.Scoreboard
import com.miletor.shared.javascript.rhino.RhinoWrapper
import com.miletor.shared.json.JsonSerializer
import com.miletor.shared.model.Session
import com.miletor.shared.model.Shot
import com.miletor.shared.services.Event
import com.miletor.shared.services.EventListener
import com.miletor.shared.services.SoundService
import com.miletor.shared.util.ResourceHelper

import java.io.Serializable
import java.text.FieldPosition
import java.text.Format
import java.text.ParsePosition
import java.util.Observable
import java.util.Observer

import unnamed.fontifiedViewById
import unnamed.getNavBarHeight
import unnamed.getScreenHeight
import unnamed.getStatusBarHeight
import unnamed.setTintColor
import unnamed.viewById

/**
 * Acts as its own event listener, scoreboard observer, permission-result callback and dismiss
 * listener, so each of those callbacks ends in methods of this class.
 */
open class InGameActivity : AbstractActivityWithActionBar(),
                       EventListener,
                       Observer,
                       ActivityCompat.OnRequestPermissionsResultCallback,
                       DialogInterface.OnDismissListener {

    companion object {

        /**
         * Request code for the fine-location request made from onSessionEvent and onDismiss.
         * onRequestPermissionsResult matches it to ask the session module for ball activation.
         */
        @JvmField val IN_GAME_PERMISSIONS  = 3

        /**
         * Falls back to 60 when the game gives no positive maximum, so the progress maths never
         * divides by zero. For example, 0 or -5 gives 60, and 90 stays 90.
         */
        fun getMaxTime(gameMax: Int): Int = if (gameMax <= 0) 60 else gameMax

        private val TAG = InGameActivity::class.java.simpleName

        /**
         * Lists the actions this listener subscribes to, per event category. getEventTypes returns
         * the keys, and getActions looks up one list, throwing on a category not listed here.
         */
        private val ACTIONS: Map<String, List<String>> = mapOf(
            "com.miletor.basketball.wilson.category.GAME_EVENT" to arrayListOf(
                "com.miletor.basketball.wilson.action.SHOT_TAKEN",
                "com.miletor.basketball.wilson.action.SHOT_CONFIRMED",
                "com.miletor.basketball.wilson.action.GAME_ENDED"
            ),
            "com.miletor.basketball.wilson.category.SESSION_EVENT" to arrayListOf(
                "com.miletor.basketball.wilson.action.SESSION_ACTIVATE_BALL",
                "com.miletor.basketball.wilson.action.SESSION_START",
                "com.miletor.basketball.wilson.action.SESSION_STARTED",
                "com.miletor.basketball.wilson.action.SESSION_PAUSED",
                "com.miletor.basketball.wilson.action.SESSION_RESUMED",
                "com.miletor.basketball.wilson.action.SESSION_ENDED",
                "com.miletor.basketball.wilson.action.SESSION_FINALIZED"
            ),
            "com.miletor.basketball.wilson.category.UI_EVENT" to arrayListOf<String>(
                "com.miletor.basketball.wilson.action.CANCEL_ACTIVATE_BALL",
                "com.miletor.basketball.wilson.action.GAME_START")
        )
    }

    /**
     * nViews is 1 for PRE_GAME and IN_GAME and 2 for AFTER_GAME.
     */
    enum class State(val nViews: Int) { PRE_GAME(1), IN_GAME(1), AFTER_GAME(2) }

    var modules         = WilsonApplication.getGameModules()
    val prefs: Prefs_   = WilsonApplication.getPrefs()
    val eventService    = WilsonApplication.getEventService()

    var inGameDelegate = WilsonApplication.getInGameDelegate()
    /**
     * Only startGame and gameEnded change this. onBackPressed and updateProgress read it to choose
     * their behaviour.
     */
    var state = State.PRE_GAME

    /**
     * One Game serves every round of this activity. startGame gives it a fresh wrapper and
     * restarts it rather than creating a new Game.
     */
    val game        = Game()
    private val persistenceService = WilsonApplication.getPersistenceService()

    var scroll:             ScrollView?     = null
    var afterGameLayout:    LinearLayout?   = null
    var inGameWebView:      WebView?        = null
    var afterGameWebView:   WebView?        = null
    var pauseButton:        ImageButton?    = null
    var progressBar:        ProgressBar?    = null
    var instructionLabel:   TextView?       = null

    /**
     * Both tags are read from string resources in onCreate and used to find already-shown dialogs
     * in the fragment manager.
     */
    var activateBallFragmentTag : String?               = null
    var pauseFragmentTag        : String?               = null
    /**
     * Built at the end of onCreate, skipping fields named equipment and player. It serialises
     * shots and statistics into JavaScript calls for the heat map.
     */
    var gson                    : Gson?                 = null
    /**
     * Replaced with a new instance on every startGame. setFormatter calls back into whichever
     * instance is current when a value is formatted.
     */
    var rhinoWrapper            : RhinoWrapper?         = null

    var session: Session? = null

    /**
     * Any touch on the in-game WebView or a replay press sets this. gameEnded clears it, and the
     * scroll hint loop stops at its next check once it is true.
     */
    var touched = false

    /**
     * The title is the string resource named by the current module's abbreviation plus "_name".
     * For example, abbreviation X gives the key X_name. This needs inGameDelegate to already have
     * a current submodule.
     */
    override fun doActionBarSetup() {
        val actionBar = getActionBar()
        actionBar.setCustomView(R.layout.action_bar)
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayShowTitleEnabled(false)

        if (actionBar.getCustomView() != null) {
            val backButtonTextView = actionBar.getCustomView().findViewById(R.id.action_bar_title) as TextView
            val fonts = WilsonApplication.getFonts()
            fonts.setFontToView(R.array.navigation_bar_title, backButtonTextView)

            val gameModule = inGameDelegate.getCurrentSubModule().getModule()

            backButtonTextView.setText(WilsonApplication.getResourceHelper().getStringResource("${gameModule.getAbbr()!!}_name"))
        }
    }

    /**
     * The categories are exactly the keys of ACTIONS, so onEvent only receives those three types.
     */
    override fun getEventTypes(): List<String> = ACTIONS.keys.toList()

    /**
     * Throws for any category that is not a key of ACTIONS.
     */
    override fun getActions(eventType: String): List<String> = ACTIONS[eventType]!!

    override fun getPriority() = EventListener.Priority.UI

    /**
     * Hands the game's scoreboard to the delegate. onCreate calls this before the layout is
     * inflated.
     */
    private fun initializeScoreboard() {
        inGameDelegate?.setScoreboard(game.scoreboard)
    }

    /**
     * Binds setText and setFormatter on this activity, and setBinding on the delegate, as
     * JavaScript functions, so game scripts can write to views by label. The first call wires the
     * event service, the settings service and the submodule into the Game. A replay from
     * AFTER_GAME only resets the views, because those services are already set.
     */
    private fun startGame() {
        inGameDelegate.setObserver(this)
        rhinoWrapper = RhinoWrapper()
        rhinoWrapper!!.setEventService(eventService)
        rhinoWrapper?.bindJavaMethodAsJavascriptFunction("setText",      this)
        rhinoWrapper?.bindJavaMethodAsJavascriptFunction("setFormatter", this)
        rhinoWrapper?.bindJavaMethodAsJavascriptFunction("setBinding",   inGameDelegate)
        game.setWrapper(rhinoWrapper as JavascriptWrapper)

        when(state) {
            State.PRE_GAME -> {
                game.setEventService(eventService)
                game.setSettingsService(WilsonApplication.getSettingsService())
                game.setSubmodule(inGameDelegate.getCurrentSubModule())
                state = State.IN_GAME
            }
            // Replay path: hides the after-game stats, locks scrolling again and swaps the play
            // icon back to the pause icon.
            State.AFTER_GAME -> {
                state = State.IN_GAME
                scroll!!.setVerticalScrollBarEnabled(false)
                afterGameLayout!!.setVisibility(View.GONE)
                instructionLabel!!.setText("")
                pauseButton!!.setImageDrawable(getResources().getDrawable(R.drawable.pauseicon))
                pauseButton!!.setTintColor(R.color.ingame_state_indicator)
            }
            else -> {

            }
        }

        game.start()
        // Relies on the global heatMap object that the in-game page's onPageFinished script
        // creates.
        inGameWebView!!.evaluateJavascript("heatMap.visualizer.clear()", null)
    }

    /**
     * Runs on SESSION_FINALIZED. It reloads the current session from persistence and reads its
     * distance statistics through the Android Session type, then draws them on the heat map. After
     * that it ends the game, switches to AFTER_GAME and reveals the stats page below the court.
     */
    protected fun gameEnded() {

        session = persistenceService.get<Session>(inGameDelegate.getCurrentSessionUuid(), Session::class.java)
        val ses : com.miletor.shared.model.android.Session = session as com.miletor.shared.model.android.Session

        val stats = ses.getDistanceStatistics()

        Log.d(TAG, "Stats:\n${gson?.toJson(stats)}")
        inGameWebView!!.evaluateJavascript("heatMap.visualizer.drawStatistics(${gson?.toJson(stats)})", null)

        game.end()
        // The state is switched before updateProgress so the ring is drawn full instead of as a
        // countdown. Any pause dialog still open is dismissed, because there is nothing left to
        // pause.
        state = State.AFTER_GAME

        (fragmentManager.findFragmentByTag(pauseFragmentTag) as? DialogFragment)?.dismiss()

        instructionLabel!!.setText(getResources().getString(R.string.aftergamestats_play_again))
        pauseButton!!.setImageDrawable(getResources().getDrawable(R.drawable.playicon))
        pauseButton!!.setTintColor(R.color.ingame_score_my)

        updateProgress()

        scroll!!.setVerticalScrollBarEnabled(true)
        afterGameLayout!!.setVisibility(View.VISIBLE)
        afterGameWebView!!.loadUrl("file:///android_asset/anim/stats/aftergame.html")

        // Cleared so that the hint loop below runs until the next touch or replay.
        touched = false

        // repeatedly nudge the scroll view to hint at the stats below, until the user touches it
        val scrollAnimation = object : Runnable {
            // One cycle scrolls down to 100 over 320 ms. After 384 ms it scrolls back to 0 over
            // 200 ms. 320 ms later it does a small bounce to 10 and back, 120 ms each. Every step
            // checks touched first, so a touch cancels the remaining steps.
            override fun run() {
                if (!touched) {
                    // start scroll down
                    ObjectAnimator.ofInt(scroll, "scrollY", 100).setDuration(320).start()
                    scroll!!.postDelayed({
                        // scroll back to top
                        if (!touched) {
                            ObjectAnimator.ofInt(scroll, "scrollY", 0).setDuration(200).start()
                            scroll!!.postDelayed({
                                if (!touched) {
                                    ObjectAnimator.ofInt(scroll, "scrollY", 10).setDuration(120).start()
                                    scroll!!.postDelayed({
                                        if (!touched) ObjectAnimator.ofInt(scroll, "scrollY", 0).setDuration(120).start()
                                    }, 120)
                                }
                            }, 320)
                            // The loop re-arms itself only inside this branch, so once touched is
                            // true it stops for good.
                            scroll!!.postDelayed(this, 7000)
                        }
                    }, 384)
                }
            }
        }
        // The first hint runs 7000 ms after the game ends, and each later cycle is scheduled 7000
        // ms after the previous one.
        scroll!!.postDelayed(scrollAnimation, 7000)
    }

    /**
     * Registers for events, builds and wires the views, prepares the ball-activation dialog and
     * then starts the game. startGame and the replay path use view fields that are assigned in
     * this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        eventService.registerEventListener(this)

        super.actionBarSetup()

        activateBallFragmentTag = resources.getString(R.string.activate_ball_fragment_tag)
        pauseFragmentTag        = resources.getString(R.string.pause_game_tag)

        initializeScoreboard()

        setContentView(R.layout.in_game_activity)

        // Sizes the in-game panel to the visible screen height, so the after-game layout sits
        // below it inside the scroll view. For example, 1920 - 72 - 144 = 1704 px.
        val netHeight = this.getScreenHeight() - this.getStatusBarHeight() - this.getNavBarHeight()

        with (viewById<LinearLayout>(R.id.inGameView)) {
            layoutParams.height = netHeight
        }

        scroll = viewById<ScrollView>(R.id.inGameScroll)

        afterGameLayout = viewById<LinearLayout>(R.id.afterGameView) as LinearLayout
        // Hidden until gameEnded shows it. Vertical scrolling is also disabled until then.
        afterGameLayout!!.setVisibility(View.GONE)

        scroll!!.setVerticalScrollBarEnabled(false)

        inGameWebView       = viewById<WebView>(R.id.in_game_webview)
        progressBar         = viewById<ProgressBar>(R.id.inGameCircularTimerProgressBar)
        instructionLabel    = fontifiedViewById<TextView>(R.id.instructionsLabel, R.array.ingame_instructions)

        fontifiedViewById<TextView>(R.id.homeLabel,    R.array.ingame_score_name)
        fontifiedViewById<TextView>(R.id.visitorLabel, R.array.ingame_score_name)
        fontifiedViewById<TextView>(R.id.homeScore,    R.array.ingame_score_label)
        fontifiedViewById<TextView>(R.id.visitorScore, R.array.ingame_score_label)
        fontifiedViewById<TextView>(R.id.gameClock,    R.array.ingame_gameclock)

        fontifiedViewById<TextView>(R.id.stateIndicator, R.array.ingame_state_indicator)

        pauseButton = viewById<ImageButton>(R.id.pause_button)

        // During play the button pauses through the delegate. Once the game has started but is no
        // longer in play, it acts as replay: it stops the hint loop, reinitialises the game,
        // notifies the instructions delegate and prepares the activation dialog with a replay
        // callback.
        with(pauseButton) {
            this!!.setOnClickListener {

                if (game.isInGame()) {
                    inGameDelegate.pauseGame()
                } else if (game.isStarted()) {
                    touched = true
                    game.initialize()
                    WilsonApplication.getGameInstructionsDelegate().playButtonPressed(true)
                    showStc(ReplaySTCCallback(this@InGameActivity))
                }
            }
        }

        with(inGameWebView) {

            this!!.setBackgroundColor(Color.TRANSPARENT)
            this.settings.setJavaScriptEnabled(true)
            // Every touch sets touched. The listener returns true only for ACTION_MOVE, so drags
            // are consumed here and do not reach the WebView's own handling, while other events
            // still do.
            this.setOnTouchListener { view: View, motionEvent: MotionEvent ->
                touched = true
                motionEvent.action == MotionEvent.ACTION_MOVE
            }
            this.setWebViewClient(object: WebViewClient() {
                // Creates the global heatMap from the court-size preference, the module
                // abbreviation and the scoreboard labels, starting from a NOT_STARTED scoreboard.
                // Later drawShot, drawAttempt, clear and drawStatistics calls all use it.
                override fun onPageFinished(webView: WebView, url: String) {
                    webView.evaluateJavascript("var heatMap = SportIQ.heatMap({" +
                        "courtType: ${WilsonApplication.getPrefs().courtSize().get()}, " +
                        "gameModuleAbbr: '${inGameDelegate.getCurrentSubModule().getModule()!!.getAbbr()}', " +
                        "scoreboard: {'NOT_STARTED': true}," +
                        "mode: 'game'," +
                        "lang: ${Scoreboard.jsonDataLabels()}, " +
                        "elementId: 'courtHeatMap'" +
                        "});", null)
                }
                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    Log.d(TAG, description + ", error code:" + errorCode)
                }
            })
            this.loadUrl("file:///android_asset/common/test.html")
        }

        afterGameWebView = viewById(R.id.afterGameWebView) as WebView

        with(afterGameWebView) {

            this!!.setBackgroundColor(Color.TRANSPARENT)
            this.settings.setJavaScriptEnabled(true)

            // Shared by the page client, which fills it in when the stats page loads, and the
            // share button, which reads its identifier.
            var afterGameSession: Session? = null

            this.setWebViewClient(object : ContentResolvingWebViewClient(afterGameWebView!!, this@InGameActivity) {

                // Reloads the session and resets its achievements, then builds one tour page per
                // achievement. It pushes the session JSON into the page through setSession, and
                // opens TourActivity only if at least one achievement exists.
                override fun onPageFinished(webView: WebView?, url: String?) {

                    with(WilsonApplication.getPersistenceService()) {
                        afterGameSession = get<Session>(inGameDelegate.getCurrentSessionUuid(), Session::class.java)
                    }

                    (afterGameSession as com.miletor.shared.model.android.Session).resetAchievements()

                    Log.d(ContentResolvingWebViewClient.TAG, "Session has ${afterGameSession!!.getAchievements().size} achievements")

                    val session = JsonSerializer.GENERIC.toJson(afterGameSession)

                    val pages = ArrayList<Page>()

                    afterGameSession!!.getAchievements().forEach {
                        (it as com.miletor.shared.model.android.Achievement).refresh()
                        Log.d(ContentResolvingWebViewClient.TAG, "a new achievement achieved ${it.getIdentifier()}")
                        // \$data and \${...} are escaped, so they reach the Page as literal
                        // placeholder text. Only the achievement identifier is filled in here.
                        val page = Page("achievement", "achievement",
                            R.layout.achievement_page_1,
                            "file:///android_asset/anim/achievements/achievement.html",
                            "setAchievement(JSON.parse(\$data))",
                            "\${persistenceService.getJSON('${it.getIdentifier()}', 'Achievement')}")

                        pages.add(page)
                    }

                    Log.d(ContentResolvingWebViewClient.TAG, "After game session:\n${session}")
                    afterGameWebView!!.loadUrl("javascript:setSession(${session})")

                    // With no achievements, no tour is launched and only the stats page is shown.
                    if (pages.size != 0) {
                        val tour = Tour("achievement",
                            pages,
                            R.id.tour_achievement_done_btn,
                            null,
                            null)

                        val intent = Intent(this@InGameActivity, TourActivity::class.java)
                        intent.putExtra("tour", tour as Serializable)
                        intent.putExtra("com.miletor.basketball.wilson.extra.RIGHT_NAVIGATION_ITEM",
                            "com.miletor.basketball.wilson.extra.NULL_NAVIGATION_ITEM")
                        startActivityForResult(intent, 104)
                    }
                }
            })

            // The after-game play button only notifies the instructions delegate. The state does
            // not change here; it changes when a later SESSION_START reaches startGame.
            this@InGameActivity.viewById<Button>(R.id.afterGamePlayButton).setOnClickListener {
                WilsonApplication.getGameInstructionsDelegate().playButtonPressed(true)
            }
            this@InGameActivity.viewById<Button>(R.id.afterGameShareButton).setOnClickListener {
                val i = Intent(this@InGameActivity, ShareSessionActivity::class.java)
                i.putExtra("com.miletor.basketball.wilson.extra.VIEW_PARAM", afterGameSession!!.getIdentifier())
                startActivity(i)
            }
        }

        // Drops fields named equipment or player at any depth, which keeps them out of the JSON
        // passed to the heat map.
        gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean = listOf( "equipment", "player").contains(fieldAttributes.name)
            override fun shouldSkipClass(clazz: Class<*>?) = false
        }).create()

        // Only prepares the activation dialog with the initial callback. The dialog is shown
        // later, when SESSION_ACTIVATE_BALL arrives.
        showStc(InitialSTCCallback(this))
        startGame()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Pairs with the registration in onCreate, so this instance stops receiving events once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "Unregistering event listener...")
        eventService.unregisterEventListener(this)
    }

    /**
     * Back only leaves before or after a game. During IN_GAME it does nothing, so play cannot be
     * left with the back button.
     */
    override fun onBackPressed() {
        when(state) {
            State.AFTER_GAME -> exitSuccess()
            State.PRE_GAME   -> exitCancel()
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    protected fun exitCancel() {
        setResult(Activity.RESULT_CANCELED)
        exit()
    }

    private fun exitSuccess() {
        setResult(Activity.RESULT_OK)
        exit()
    }

    /**
     * Tells the delegate before finishing. The result was already set by exitCancel or
     * exitSuccess.
     */
    private fun exit()  {
            inGameDelegate.back()
            finish()
    }

    /**
     * The pause dialog appears only while the game is in play and the screen is still on.
     * Switching away pauses the game, but the screen turning off does not.
     */
    override fun onPause() {
        super.onPause()

        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager

        val isScreenOn = pm.isScreenOn()

        Log.d(TAG, "Game state: ${game.scoreboard.state}, is screen on $isScreenOn")

        if (game.isInGame() && isScreenOn) {
            showPauseScreen()
        }
    }

    /**
     * Creates a new activation dialog with the given callback only when no fragment with that tag
     * is present. The dialog is stored in stc and shown later by onSessionEvent. If one is already
     * present, stc and its callback are left unchanged.
     */
    private fun showStc(callback: STCCallback) {

        val tag = resources.getString(R.string.activate_ball_fragment_tag)
        val activateBallDialog = fragmentManager.findFragmentByTag(tag) as DialogFragment?

        Log.d(TAG, "Showing fragment with tag: $tag is visible: ${activateBallDialog != null}")

        if (activateBallDialog == null) {
            stc = ActivateBallDialogFragment()
            stc?.setCallback(callback)

            Log.d(TAG, "Showed fragment with tag: $tag")
        }
    }

    var stc: ActivateBallDialogFragment? = null

    /**
     * Dismisses whichever dialog stc currently holds. Does nothing if none was ever created.
     */
    private fun hideStc() {
            Log.d(TAG, "Hiding fragment with tag: $activateBallFragmentTag")
        stc?.dismiss()
    }

    /**
     * Events may arrive on any thread. Routing happens on the UI thread because every handler
     * touches views. Unknown categories are ignored.
     */
    override fun onEvent(event: Event) {

        Log.d(TAG, String.format("Processing event: [%s:%s]", event.getType(), event.getAction()))

        runOnUiThread { when(event.getType()) {
                "com.miletor.basketball.wilson.category.GAME_EVENT" ->     onGameEvent(event)
                "com.miletor.basketball.wilson.category.UI_EVENT" ->       onUiEvent(event)
                "com.miletor.basketball.wilson.category.SESSION_EVENT" ->  onSessionEvent(event)
                else -> {}
        }}
    }

    private fun onSessionEvent(event: Event) {
        when(event.getAction()) {
            "com.miletor.basketball.wilson.action.SESSION_ACTIVATE_BALL" -> {
                // Flushes pending fragment transactions so that isAdded reflects a dialog shown
                // just before. A repeated SESSION_ACTIVATE_BALL therefore does not show the dialog
                // twice.
                fragmentManager.executePendingTransactions()
                if (stc?.isAdded() == true)
                    return

                stc?.show(fragmentManager, activateBallFragmentTag)

                // The bleMode setting must match a ConnectionMethod name, since valueOf throws
                // otherwise. Only DISCOVERY needs fine location, and a null setting skips the
                // check.
                val value = WilsonApplication.getSettingsService().settingForPreferenceKey("bleMode")

                value?.let { mode ->
                    val method = AndroidConnectionOrientedBLEBall.ConnectionMethod.valueOf(mode.toString())
                    Log.d(TAG, "Selected connection method $method")
                    if (method == AndroidConnectionOrientedBLEBall.ConnectionMethod.DISCOVERY) {
                        if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_DENIED){
                            Log.d(TAG, "Requesting a permission")
                            // No explanation needed, we can request the permission.
                            android.support.v4.app.ActivityCompat.requestPermissions(this,
                                arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                                IN_GAME_PERMISSIONS)
                        }
                    }
                }
            }
            "com.miletor.basketball.wilson.action.SESSION_PAUSED" ->         showPauseScreen()
            "com.miletor.basketball.wilson.action.SESSION_START" ->          startGame()
            "com.miletor.basketball.wilson.action.SESSION_RESUMED" -> {
                (fragmentManager.findFragmentByTag(pauseFragmentTag) as DialogFragment).dismiss()
                // Along with the pause dialog closed just above, any activation dialog is
                // dismissed on resume.
                hideStc()
            }
            "com.miletor.basketball.wilson.action.SESSION_STARTED" ->        hideStc()
            "com.miletor.basketball.wilson.action.SESSION_FINALIZED" ->      gameEnded()
        }
    }

    /**
     * Does nothing while the activity is finishing or a pause dialog is already present. It passes
     * the current timer and the maximum from getMaxTime, so the dialog can show the same progress
     * as the ring.
     */
    private fun showPauseScreen() {

        fragmentManager.executePendingTransactions()

        val pauseDialog = fragmentManager.findFragmentByTag(pauseFragmentTag) as DialogFragment?

        Log.d(TAG, "Showing fragment with tag: $pauseFragmentTag is visible: ${pauseDialog != null}, activity is finishing ${isFinishing}")

        if (!isFinishing && pauseDialog == null) {
            val pauseGameDialogFragment = PauseGameDialogFragment()

            val bundle = Bundle()
            bundle.putInt(PauseGameDialogFragment.PROGRESS_KEY, game.scoreboard.timer)
            bundle.putInt(PauseGameDialogFragment.TIMER_MAX, getMaxTime(game.scoreboard.maxTime))
            pauseGameDialogFragment.arguments = bundle
            pauseGameDialogFragment.show(fragmentManager, pauseFragmentTag)
        }
    }

    /**
     * Both shot actions reload the shot by its UUID extra and pass its JSON to the heat map:
     * confirmed shots go to drawShot and attempts go to drawAttempt. GAME_ENDED changes no view
     * here; the end is handled on SESSION_FINALIZED.
     */
    private fun onGameEvent(event: Event) {
        var shot: Shot? = null

        when(event.getAction()) {
            "com.miletor.basketball.wilson.action.SHOT_CONFIRMED" -> {
                shot = persistenceService.get<Shot>(event.getValue("com.miletor.basketball.wilson.extra.UUID").toString(), Shot::class.java)
                val js = "heatMap.visualizer.drawShot(${gson?.toJson(shot)})"
                Log.d(TAG, js)
                inGameWebView!!.evaluateJavascript(js, null)
            }
            "com.miletor.basketball.wilson.action.SHOT_TAKEN" -> {
                shot = persistenceService.get<Shot>(event.getValue("com.miletor.basketball.wilson.extra.UUID").toString(), Shot::class.java)
                val js = "heatMap.visualizer.drawAttempt(${gson?.toJson(shot)})"
                Log.d(TAG, js)
                inGameWebView!!.evaluateJavascript(js, null)
            }
            "com.miletor.basketball.wilson.action.GAME_ENDED" -> {}
        }
    }

    /**
     * GAME_START changes nothing here. CANCEL_ACTIVATE_BALL closes the activation dialog.
     */
    private fun onUiEvent(event: Event) {
        when(event.getAction()) {
            "com.miletor.basketball.wilson.action.GAME_START" -> {}
            "com.miletor.basketball.wilson.action.CANCEL_ACTIVATE_BALL" -> hideStc()
        }
    }

    /**
     * Observer callback, set up through inGameDelegate.setObserver in startGame. It may arrive off
     * the UI thread, so the three refreshes are posted there in order.
     */
    override fun update(observable: Observable, data: Any?) {
        Log.d(TAG, "Scoreboard updated")
        runOnUiThread {
            updateProgress()
            updateBoundFields()
            updateSoundService()
        }
    }

    private fun updateSoundService() {
        // The scoreboard must also implement SoundService.State, or this cast throws.
        WilsonApplication.getSoundService().setState(game.scoreboard as SoundService.State)
    }

    /**
     * During play, the ring shows elapsed time as secondary progress and is rotated by the
     * fraction used. For example, with max 60 and timer 15, secondary progress is 15 and rotation
     * is 270 - 0.25*360 = 180. A timer past the maximum wraps, so 75 with max 60 becomes 15.
     * Outside play the ring is drawn full.
     */
    private fun updateProgress() {
        val max = getMaxTime(game.scoreboard.maxTime)
        var prog = game.scoreboard.timer
        progressBar!!.setMax(max)

        if (state == InGameActivity.State.IN_GAME) {
            if (prog > max) {
                prog %= max
            }
            progressBar!!.setProgress(0)
            progressBar!!.setSecondaryProgress(prog)
            progressBar!!.setRotation(270 - (prog.toFloat() / max.toFloat()) * 360.0f)
        } else {
            progressBar!!.setSecondaryProgress(0)
            progressBar!!.setProgress(max)
        }
    }

    /**
     * Each binding label names a view id. Its bound value from the delegate is written as text, so
     * any label without a matching view fails in getTextView.
     */
    private fun updateBoundFields() {
        for (label in inGameDelegate.getBindingLabels()) {
            val textView = getTextView<TextView>(label)
            textView.setText(inGameDelegate.getBoundValueForLabel(label).toString())
        }
    }

    /**
     * Called from JavaScript. A value that is a valid resource name is replaced by that string
     * resource; anything else is shown literally.
     */
    fun setText(viewLabel: String, value: String) {
        runOnUiThread {
            val resolvedText = if (!ResourceHelper.isValidResourceName(value)) value else WilsonApplication.getResourceHelper().getStringResource(value)
            Log.d(TAG, "Setting text [$value] resolved to [$resolvedText] into TextView [$viewLabel]")
            getTextView<TextView>(viewLabel).setText(resolvedText)
        }
    }

    /**
     * Called from JavaScript. The view for the label must be a FormattedTextView, or the cast
     * throws. Each format call runs the JavaScript function on the value through the current
     * rhinoWrapper and appends its string result. Parsing always returns null.
     */
    fun setFormatter(viewLabel: String, function: Function) {
        runOnUiThread {
            with (getTextView<TextView>(viewLabel) as FormattedTextView) {
                this.setFormatter(object : Format() {
                    override fun format(o: Any, stringBuffer: StringBuffer, fieldPosition: FieldPosition) : StringBuffer {
                        val formatted = rhinoWrapper!!.callFunction(function, o).toString()
                        Log.d(TAG, "Formatting $o with JS formatter to $formatted")
                        return stringBuffer.append(formatted)
                    }

                    override fun parseObject(s: String, parsePosition: ParsePosition): Any? = null
                })
            }
        }
    }

    /**
     * Resolves the label to an id against R.id through ResourceHelper, then finds the view. The
     * caller chooses the view type T.
     */
    internal fun <T : TextView> getTextView(label: String): T {
        val id = ResourceHelper.getResourceId(label, R.id::class.java)
        return viewById<T>(id)
    }

    /**
     * On a grant, request code 1 starts looking for the ball, and IN_GAME_PERMISSIONS asks the
     * session module to activate it. A denial under either code shows error dialog 9.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        when(requestCode) {
            1 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WilsonApplication.getMyBallDelegate().startLookingForBall()
                } else {
                    val dialogFragment = ErrorsDialogFragment.newInstance(9)
                    dialogFragment.show(fragmentManager, "ErrorText")
                }
            }
            IN_GAME_PERMISSIONS -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WilsonApplication.getSessionModule().requestBallActivation()
                } else {
                    val dialogFragment = ErrorsDialogFragment.newInstance(9)
                    dialogFragment.show(fragmentManager, "ErrorText")
                }
            }
        }
    }

    /**
     * Every dismiss delivered to this listener requests fine location again under
     * IN_GAME_PERMISSIONS, whatever the dialog was, unless the user chose not to be asked again.
     */
    override fun onDismiss(dialog: DialogInterface?) {

        // The rationale check is also false before the permission has ever been asked for, so a
        // dismiss only requests again after an earlier plain denial.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                InGameActivity.IN_GAME_PERMISSIONS)
        }
    }
}
