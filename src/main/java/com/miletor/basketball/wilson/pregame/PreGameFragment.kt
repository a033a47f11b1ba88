/*
 * Shows the pre-game screen for the current game module: a transparent web view draws an intro
 * heat map, a pager lets the player swipe through the module's sub-modules, and a button starts
 * play. onCreateView must run before startGame, because it fills the view fields and reads the
 * module from the game-instructions delegate. startGame then uses the pager's current page to
 * choose the sub-module. If no ball is assigned yet, the button opens the ball screen instead of
 * starting.
 */
package com.miletor.basketball.wilson.pregame

import android.app.Fragment
import android.app.FragmentManager
import android.graphics.Color
import android.os.Bundle
import android.support.v13.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView

import com.miletor.basketball.wilson.AbstractBaseFragment
import com.miletor.basketball.wilson.ContentResolvingWebViewClient
import com.miletor.basketball.wilson.MainActivity
import com.miletor.basketball.wilson.R
import com.miletor.basketball.wilson.WilsonApplication
import com.miletor.basketball.wilson.myball.MyBallFragment
import com.miletor.shared.javascript.Scoreboard
import com.miletor.shared.model.android.GameModule2

import org.jetbrains.anko.onClick

import unnamed.fontifiedViewById
import unnamed.viewById

/**
 * Pre-game info / Pre-course info
 */
open class PreGameFragment : AbstractBaseFragment() {

    internal var webView: WebView? = null

    internal var pager: ViewPager? = null

    internal var startGameBtn: Button? = null

    internal var module: GameModule2? = null

    internal var gameInstructionsDelegate = WilsonApplication.getGameInstructionsDelegate()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val r = inflater!!.inflate(R.layout.fragment_pre_game, container, false)
        webView = r.viewById(R.id.pregameWebView) as WebView
        pager = r.viewById(R.id.pre_game_container) as ViewPager
        startGameBtn = r.fontifiedViewById(R.id.start_game, R.array.button_circle) as Button
        val actionBar = activity.actionBar
        actionBar.setCustomView(R.layout.action_bar)
        actionBar.setDisplayShowCustomEnabled(true)
        //todo: do we really want this to be present on Android?
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayShowTitleEnabled(false)
        val titleTextView = actionBar.customView.fontifiedViewById(R.id.action_bar_title, R.array.navigation_bar_title) as TextView
        // The delegate's current module is cast to GameModule2, so a module of any other type
        // throws here and the screen is never built.
        module = gameInstructionsDelegate.getCurrentGameModule() as GameModule2
        // The title is looked up by a key built from the module's abbr plus "_name"; for example,
        // abbr "abc" gives the key "abc_name".
        titleTextView.text = WilsonApplication.getResourceHelper().getStringResource(module!!.abbr!! + "_name")
        pager!!.adapter = SubModuleSelectionAdapter(fragmentManager, module!!)
        webView!!.setBackgroundColor(Color.TRANSPARENT)
        // Returning true only for ACTION_MOVE consumes drags so the page cannot scroll, while taps
        // and other touch events still reach the web view.
        webView?.setOnTouchListener({ v, event -> event.action == MotionEvent.ACTION_MOVE })
        val ws = webView?.settings!!
        // JavaScript must be enabled before the page loads so the script in onPageFinished can
        // run.
        ws.javaScriptEnabled = true
        webView?.setWebViewClient(object : ContentResolvingWebViewClient(webView!!, activity) {
            override fun onPageFinished(view: WebView, url: String) {
                // Builds a script that creates the page-level heatMap object from the stored court
                // size, the module abbr, a not-started scoreboard, game mode and the label JSON
                // from Scoreboard, targeting the courtHeatMap element.
                val evalStr = ("var heatMap = SportIQ.heatMap({courtType: "
                        + WilsonApplication.getPrefs().courtSize().get()
                        + ", "
                        + "gameModuleAbbr: '" + module!!.abbr + "', "
                        + "scoreboard: {'NOT_STARTED': true},"
                        + "mode: 'game',"
                        + "lang: "
                        + Scoreboard.jsonDataLabels()
                        + ", "
                        + "elementId: 'courtHeatMap'"
                        + "});")
                // drawIntro runs in the callback of the first evaluation, so heatMap already
                // exists when it is used. It names the first sub-module, which means a module with
                // no sub-modules throws here.
                webView!!.evaluateJavascript(evalStr, {
                    webView!!.evaluateJavascript("heatMap.drawIntro({name: '" + module!!.subModules!![0].abbr + "'})", null)
                })
            }
        })

        // The page is loaded only after the client is attached, so onPageFinished fires for this
        // page.
        webView!!.loadUrl("file:///android_asset/common/test.html")
        startGameBtn!!.onClick { startGame() }
        return r
    }

    fun startGame() {
        if (gameInstructionsDelegate.isBallAssigned()) {
            // The pager's page index selects the sub-module; page 2, for example, picks the entry
            // at index 2. This keeps the choice matched to the adapter's page order.
            gameInstructionsDelegate.setSubmodule(module!!.submodules!!.get(pager!!.currentItem))
            gameInstructionsDelegate.playButtonPressed(false)
        } else {
            (activity as MainActivity).goToState(MainActivity.State.MY_BALL,
                    "myBallConnectedBtnText" to resources.getString(R.string.button_play),
                    "myBallInitialState" to MyBallFragment.State.SPIN_CONNECT)
        }
    }

    /**
     * Creates one page per sub-module, so the page count equals the size of subModules. Each page
     * fragment is built from the module's short name and the id of the sub-module at that
     * position.
     */
    private class SubModuleSelectionAdapter constructor(fm: FragmentManager, internal val module: GameModule2) : FragmentStatePagerAdapter(fm) {

        override fun getItem(i: Int): Fragment {
            Log.d(TAG, String.format("Getting item #%d for module %s", i, module.abbr))
            val r = SubModuleSelectionFragment_.builder()
                    .moduleShortName(module.shortName)
                    .subModuleId(module.subModules!![i].id)
                    .build()
            Log.d(TAG, String.format("Fragment built, %s", r.toString()))

            return r
        }

        override fun getCount(): Int {
            return module.subModules!!.size
        }
    }

    companion object {
        private val TAG = PreGameFragment::class.java.simpleName
    }

}
