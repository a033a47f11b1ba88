/*
 * Runs a paged tour in which each page is a web view. The activity reads the tour and navigation
 * options from its intent, builds the pager and action bar, and keeps the title, the pagination
 * dots and the skip/done menu item in step with the current page. Each page fragment loads its
 * content, injects localized strings and the caller's parameter into the page script, and exposes
 * the activity, current player and persistence service to JavaScript. Pages call back through the
 * JavaScript interface to open a nested tour or a share screen. The tour ends through the menu
 * item or a page's done button.
 */
package com.miletor.basketball.wilson.tour

import android.app.Activity
import android.app.Fragment
import android.app.FragmentManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v13.app.FragmentPagerAdapter
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.miletor.basketball.wilson.AbstractActivityWithActionBar
import com.miletor.basketball.wilson.CallableWebView
import com.miletor.basketball.wilson.ContentResolvingWebViewClient
import com.miletor.basketball.wilson.FontifiedButton
import com.miletor.basketball.wilson.R
import com.miletor.basketball.wilson.WilsonApplication
import com.miletor.basketball.wilson.sharing.ShareSessionActivity
import com.miletor.shared.json.JsonSerializer
import com.miletor.shared.model.Session
import com.miletor.shared.model.android.PlayerBase
import com.miletor.shared.util.ResourceHelper

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

import unnamed.viewById

class TourActivity : AbstractActivityWithActionBar(), ViewPager.OnPageChangeListener {

        /**
         * Keeps tour.curPage as the one source of the current page, because ok(), the menu
         * handling and updateActionBar() all read it rather than the pager.
         */
        override fun onPageSelected(position: Int) {
            tour!!.curPage = position
            updateActionBar()
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }


        /**
         * Refreshes the title and dots for tour.curPage. When the right item is the default one,
         * it relabels the menu item with the done text on the last page and the cancel text
         * elsewhere. This needs optionsMenu to have been captured by onPrepareOptionsMenu first.
         */
        private fun updateActionBar() {
            val actionBar = getActionBar()
            actionBar.let {
                val titleTextView = it.customView.findViewById(R.id.action_bar_title) as TextView
                titleTextView.text = tour!!.pageAt(tour!!.curPage).title

                selectDot(tour!!.curPage)


                if ("com.miletor.basketball.wilson.extra.DEFAULT_NAVIGATION_ITEM" == rightMenuItem) {

                    if (tour!!.isOnLastPage) {
                        optionsMenu!!.findItem(com.miletor.basketball.wilson.R.id.skip_button_action).title = tour!!.menuDoneBtnText!!
                    } else {
                        optionsMenu!!.findItem(com.miletor.basketball.wilson.R.id.skip_button_action).title = tour!!.menuCancelBtnText!!
                    }
                }
            }
        }


        /**
         * Installs the custom action bar layout that the title and the pagination dots live in.
         * The home/up affordance is shown only when leftMenuItem is the menu navigation item, and
         * the built-in title is hidden in favour of the custom title view.
         */
        override fun doActionBarSetup() {
            val actionBar = getActionBar()
            actionBar.let {
                it.setCustomView(R.layout.action_bar)
                it.setDisplayHomeAsUpEnabled("com.miletor.basketball.wilson.extra.MENU_NAVIGATION_ITEM" == leftMenuItem)
                it.setDisplayShowCustomEnabled(true)
                it.setDisplayShowHomeEnabled("com.miletor.basketball.wilson.extra.MENU_NAVIGATION_ITEM" == leftMenuItem)
                it.setDisplayShowTitleEnabled(false)
                val titleTextView = it.customView.findViewById(R.id.action_bar_title) as TextView
                WilsonApplication.getFonts().setFontToView(com.miletor.basketball.wilson.R.array.navigation_bar_title, titleTextView)
            }
        }

        /**
         * Back reports RESULT_CANCELED. skip, finish and the done button all report RESULT_OK, so
         * the result code only tells a caller whether the user backed out.
         */
        override fun onBackPressed() {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        private fun skipped() {
            setResult(RESULT_OK)
            finish()

        }


        /**
         * Asks the current web page whether its button is enabled. If the page answers "true", the
         * click is handed to the page's onButtonClick() and the activity stays open. Any other
         * answer, or no web view at all, finishes with RESULT_OK. wv is the web view of the page
         * shown, found by its position.
         */
        internal fun ok() {
            val wv: CallableWebView? = (viewById(R.id.tour_pager) as ViewPager).findViewWithTag(tour!!.curPage)
            if (wv != null) {
                wv?.let { webView ->
                    webView.evaluateJavascript("isButtonEnabled()") {
                        Log.d(TAG, "isButtonEnabled? " + it)
                        if ("true" == it) {
                            Log.d(TAG, "button is enabled")
                            wv?.let { it.evaluateJavascript("onButtonClick()", null) }
                        } else {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }



        /**
         * The page calls this as tour.dispatchEvent(json), on the WebView's JavaScript bridge
         * thread rather than the UI thread. A missing VIEW_ID or VIEW_PARAM key throws
         * JSONException, and a non-string value fails the String cast.
         */
        @JavascriptInterface
        @Throws(JSONException::class)
        fun dispatchEvent(jsevent: String) {

            Log.d(TAG, "Request from page: " + jsevent)
            val json = JSONObject(jsevent)
            // This local shadows the tour field and holds the target view id from the event.
            val tour = json.get("com.miletor.basketball.wilson.extra.VIEW_ID") as String
            val param = json.get("com.miletor.basketball.wilson.extra.VIEW_PARAM") as String
            // VIEW_PARAM_TYPE is optional and defaults to an empty string.
            val type = if ((json.has("com.miletor.basketball.wilson.extra.VIEW_PARAM_TYPE"))) json.get("com.miletor.basketball.wilson.extra.VIEW_PARAM_TYPE") as String else ""
            val animationSceneTransitionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()
            // An id starting with "tour" names both an array resource and two string resources.
            // For example, "tourCourt" reads the array tourCourt plus the strings
            // tourCourt_button_skip and tourCourt_button_finish. Any other id opens the share
            // screen instead.
            if (tour.startsWith("tour")) {
                val launchTour = Intent(this, TourActivity::class.java)
                val t = Tours(this).getTour(ResourceHelper.getResourceId(tour, R.array::class.java),
                        resources.getString(ResourceHelper.getResourceId(tour + "_button_skip", R.string::class.java)),
                        resources.getString(ResourceHelper.getResourceId(tour + "_button_finish", R.string::class.java)))
                launchTour.putExtra("tour", t as Serializable)
                launchTour.putExtra("com.miletor.basketball.wilson.extra.VIEW_PARAM", param)
                launchTour.putExtra("com.miletor.basketball.wilson.extra.VIEW_PARAM_TYPE",type)
                // Passing the null navigation item means the nested tour's onCreateOptionsMenu
                // returns false, so it shows no skip/done menu item.
                launchTour.putExtra("com.miletor.basketball.wilson.extra.RIGHT_NAVIGATION_ITEM", "com.miletor.basketball.wilson.extra.NULL_NAVIGATION_ITEM")
                // Request code 102 marks a nested tour and 103 marks sharing. Both starts use a
                // scene transition animation built from this activity.
                startActivityForResult(launchTour, 102, animationSceneTransitionBundle)
            } else {
                val launchShare = Intent(this, ShareSessionActivity::class.java)
                launchShare.putExtra("com.miletor.basketball.wilson.extra.VIEW_PARAM", param)
                launchShare.putExtra("com.miletor.basketball.wilson.extra.VIEW_PARAM_TYPE",type)
                startActivityForResult(launchShare, 103, animationSceneTransitionBundle)
            }
        }

        /**
         * Loads the session stored under identifier, casts it to SessionBase and returns its
         * distance statistics map serialized as JSON text for the page script.
         */
        @JavascriptInterface
        fun getSessionDistanceStatistics(identifier: String): String {
            val session = persistenceService[identifier, Session::class.java] as com.miletor.shared.model.android.SessionBase
            val stats: Map<*, *> = session.distanceStatistics
            return JsonSerializer.GENERIC.toJson(stats)
        }

        @JavascriptInterface
        fun getCourtType(identifier: String): Int {
            val session = persistenceService[identifier, Session::class.java] as com.miletor.shared.model.android.SessionBase
            return session.courtType
        }

        @JavascriptInterface
        fun getCourtType(): Int {
            return WilsonApplication.getPrefs().courtSize().get()
        }

        /**
         * The skip/done item is inflated only when the right navigation item is the default.
         * Returning false suppresses the options menu entirely.
         */
        override fun onCreateOptionsMenu(menu: Menu?): Boolean {
            // Inflate the menu; this adds items to the action bar if it is present.

            return if ("com.miletor.basketball.wilson.extra.DEFAULT_NAVIGATION_ITEM" != rightMenuItem) {
                false
            } else {

                this.menuInflater.inflate(R.menu.skip_button, menu)
                true
            }
        }

        override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
            // Keeps a reference to the menu so that updateActionBar() can retitle the skip item.
            // invalidateOptionsMenu() in each page's onCreateView causes this to run again.
            optionsMenu = menu
            return super.onPrepareOptionsMenu(menu)
        }

        /**
         * Every selected item, including home/up, is handled here. On the last page it goes
         * through ok() so the page can intercept the click. On any other page the tour is skipped.
         */
        override fun onOptionsItemSelected(item: MenuItem?): Boolean {

            if (tour!!.isOnLastPage) {
                ok()
            } else {
                skipped()
            }
            return true

        }

        /**
         * Supplies one fragment per tour page. Each call to getItem builds a fresh anonymous
         * fragment that captures the position, the tour and the activity.
         */
        class PageAdapter(fm: FragmentManager, val t: Tour, val ta: TourActivity) : FragmentPagerAdapter(fm) {
            override fun getCount(): Int {
                return t.pages!!.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return t.pageAt(position).title
            }

            override fun getItem(position: Int): Fragment? {
                val pageFragment: Fragment = object : Fragment() {
                    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
                        val fragment = this
                        val page: Page = t.pageAt(position)

                        val v = inflater.inflate(page.layout,container,false) as ViewGroup


                        // The loop keeps the last direct child that is a CallableWebView. The page
                        // layout must contain one, or the wv!! below throws.
                        var wv: CallableWebView? = null

                        for (i in 0 .. (v.childCount - 1)) {
                            val child = v.getChildAt(i)
                            if (child is CallableWebView) {
                                wv = child
                            }
                        }

                        if (page.data != null) {
                            wv?.data = page.data
                        }

                        if (page.javascript != null) {
                            wv?.javascript= page.javascript
                        }

                        // Tagging the web view with its position is how ok() finds the current
                        // page's web view through findViewWithTag(tour.curPage).
                        wv?.tag = position

                        wv!!.getSettings().setAllowUniversalAccessFromFileURLs(true)

                        wv.getSettings()!!.javaScriptEnabled = true

                        wv.webViewClient = object : ContentResolvingWebViewClient(wv, ta) {


                            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                                Log.d(ContentResolvingWebViewClient.TAG, "Received error (" + errorCode + ") " + description + " for URL " + failingUrl)
                                super.onReceivedError(view, errorCode, description, failingUrl)
                            }

                            // The injection runs only when the loaded URL equals the page's
                            // contentUrl.
                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                Log.d(TourActivity.TAG, "done with " + url)
                                if (page.contentUrl == url) {
                                    // Exposes the page's string resources to the script as a JSON
                                    // object named lang.
                                    val i = WilsonApplication.getResourceHelper().getStringResources(page.name)
                                    var lang = JsonSerializer.GENERIC.toJson(i)
                                    Log.d(TourActivity.TAG, "lang = " + lang)

                                    val param = ta.param
                                    val tour = ta.tour

                                    val jsParam = TourActivity.escapeJsString(param as String)
                                    // Keeps only the text between the first "{" and the next "}",
                                    // then substitutes the escaped param. For example, data
                                    // {id:'$param'} with param a'b becomes id:'a\'b'.
                                    var data = wv?.data?.substringAfter("{")?.substringBefore("}")?.replace("\$param", jsParam)
                                    // Fills $data and $param in the page script. $data is replaced
                                    // before $param so that the param placeholder left inside the
                                    // template is also filled.
                                    val javascript: String = wv?.javascript?.replace("\$data", data as String)?.replace("\$param", jsParam)!!

                                    // The three evaluations are nested in callbacks so that lang
                                    // exists before the page script runs, and the button check
                                    // runs only after that script has finished.
                                    if (javascript.isNotEmpty()) {
                                        wv?.evaluateJavascript("lang = $lang") {
                                                Log.d(TourActivity.TAG, "evaluating: " + javascript)
                                                wv?.evaluateJavascript(javascript) {
                                                    Log.d(TourActivity.TAG, "Done evaluating " + javascript + " with result " + it)
                                                    wv?.evaluateJavascript("isButtonEnabled()") {
                                                        Log.d(TourActivity.TAG, "isButtonEnabled " + it)
                                                        // evaluateJavascript hands back JSON-encoded
                                                        // results, so a boolean false arrives as the string
                                                        // "false". The done button is then made INVISIBLE,
                                                        // which keeps its space in the layout.
                                                        if ("false" == it) {
                                                            Log.d(TourActivity.TAG, "Hiding button")
                                                            if (tour!!.doneBtnId != null) {
                                                                (fragment.view?.findViewById<View>(tour.doneBtnId!!) as FontifiedButton).visibility = View.INVISIBLE
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                    }
                                }
                            }
                        }


                        wv?.setBackgroundColor(Color.TRANSPARENT)
                        // The activity is exposed to the page under the name "tour" (TOUR). This
                        // is how the page reaches dispatchEvent, the statistics methods and
                        // getCourtType.
                        wv?.addJavascriptInterface(ta, TOUR)
                        wv?.addJavascriptInterface(ta.currentPlayer as PlayerBase?, "currentPlayer")
                        wv?.addJavascriptInterface(ta.persistenceService, "persistenceService")
                        wv?.setScrollContainer(false)
                        wv?.isHorizontalScrollBarEnabled = false
                        wv?.isVerticalScrollBarEnabled = false

                        val url = page.contentUrl

                        // Rebuilding the options menu makes onPrepareOptionsMenu hand the fresh
                        // Menu to optionsMenu.
                        fragment.activity.invalidateOptionsMenu()

                        if (url.endsWith("png") || url.endsWith("svg")) {
                            // images are shown as a page background resolved against their directory
                            val dir = url.substring(0, url.lastIndexOf('/') + 1)
                            val bn = url.substring(url.lastIndexOf('/') + 1)
                            wv?.loadDataWithBaseURL(dir, "<html><head><style>body {background: url('" + bn + "') no-repeat center center fixed;background-size: contain;}</style></head><body></body></html>", "text/html", "utf-8", null)
                        } else {
                            Log.d(TAG, "loading $url")
                            wv?.loadUrl(url)
                        }

                        wv?.requestLayout()

                        // Wires the tour's done button if the page layout has one as a direct
                        // child. A blank label removes it from the layout with GONE, and otherwise
                        // a click goes through ok() so the page script can take it.
                        for (i in 0 .. (v.childCount - 1)) {
                            val vc = v.getChildAt(i)
                            val id = vc.id
                            if (t.doneBtnId != null && id == t.doneBtnId) {
                                val b = vc as Button
                                val s = b.text.toString().trim()
                                if (s == "") {
                                    vc.setVisibility(View.GONE)
                                } else {
                                    b.setOnClickListener { ta.ok() }
                                }
                            }
                        }

                        return v
                    }
                }
                return pageFragment
            }
        }

        /**
         * Order matters here. The extras are read before anything uses tour or the menu items,
         * setContentView comes before the pager lookup, and the dots are built only after
         * actionBarSetup() has installed the custom view that holds them.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)


            val b = intent.extras
            // The tour extra is required. Without it the cast fails and the activity cannot start.
            tour = b.get(TOUR) as Tour
            // The param and the navigation items keep their field defaults unless the intent
            // carries them.
            if (b.get("com.miletor.basketball.wilson.extra.VIEW_PARAM") != null) {
                param = b.get("com.miletor.basketball.wilson.extra.VIEW_PARAM") as String
            }
            if (b.get("com.miletor.basketball.wilson.extra.LEFT_NAVIGATION_ITEM") != null) {
                leftMenuItem = b.get("com.miletor.basketball.wilson.extra.LEFT_NAVIGATION_ITEM") as String
            }

            Log.d(TAG, "Left menu item set to " + leftMenuItem)

            if (b.get("com.miletor.basketball.wilson.extra.RIGHT_NAVIGATION_ITEM") != null) {
                rightMenuItem = b.get("com.miletor.basketball.wilson.extra.RIGHT_NAVIGATION_ITEM") as String
            }

            Log.d(TAG, "Right menu item set to " + rightMenuItem)

            setContentView(R.layout.tour_activity)

            val viewPager = viewById(R.id.tour_pager) as ViewPager

            viewPager.adapter = PageAdapter(fragmentManager, tour!!, this@TourActivity)
            viewPager.setOnPageChangeListener(this@TourActivity)

            super.actionBarSetup()

            val actionBar = getActionBar()

            actionBar.let {
                val titleTextView = it.getCustomView().findViewById(R.id.action_bar_title) as TextView
                // onPageSelected is not called for the initial page, so page 0's title is set here
                // directly.
                titleTextView.text = tour!!.pageAt(0).title
            }

            setUIPageViewController()


        }

        /**
         * Adds one dot per page to the action bar's dot container and marks the first one as
         * selected. A single-page tour gets no dots at all.
         */
        private fun setUIPageViewController() {
            val dotsCount = tour!!.pages!!.size
            if (dotsCount != 1) {
                val dots = arrayOfNulls<ImageView>(dotsCount)

                for (i in 0 until dotsCount) {
                    dots[i] = ImageView(this)

                    dots[i]?.setImageDrawable(resources.getDrawable(R.drawable.nonselecteditem_dot))

                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // The margins are in raw pixels, 4 on each side horizontally.
                    params.setMargins(4, 0, 4, 0)

                    val actionBar = getActionBar()
                    actionBar.let {
                        val paginationDotsView = it.customView.findViewById(R.id.viewPagerCountDots) as LinearLayout
                        paginationDotsView.addView(dots[i], params)
                    }
                }

                dots[0]?.setImageDrawable(resources.getDrawable(R.drawable.selecteditem_dot))
            }
        }


        /**
         * Resets every dot and then highlights idx. The dot container's children must be exactly
         * the dots added by setUIPageViewController, in page order.
         */
        private fun selectDot(idx: Int) {
            val dotsCount = tour!!.pages!!.size
            if (dotsCount != 1) {
                val paginationDotsView = getActionBar().getCustomView().findViewById(R.id.viewPagerCountDots) as LinearLayout
                for (i in 0 until dotsCount) {
                    val dot = paginationDotsView.getChildAt(i) as ImageView
                    dot.setImageDrawable(resources.getDrawable(R.drawable.nonselecteditem_dot))
                }
                val dot = paginationDotsView.getChildAt(idx) as ImageView
                dot.setImageDrawable(resources.getDrawable(R.drawable.selecteditem_dot))
            }
        }

        val eventService = WilsonApplication.getEventService()

        val persistenceService = WilsonApplication.getPersistenceService()


        val fonts = WilsonApplication.getFonts()

        /**
         * Read once when the activity is constructed. It is the object pages see as currentPlayer.
         */
        val currentPlayer = WilsonApplication.getPersistenceService().currentPlayer

        var tour: Tour? = null

        /**
         * Defaults to an empty string, so escapeJsString always receives a non-null value unless
         * the intent supplies one.
         */
        var param: String? = ""



        /**
         * The navigation options start as the default item. They decide whether home/up is shown
         * and whether the skip/done menu item exists.
         */
        var leftMenuItem: String = "com.miletor.basketball.wilson.extra.DEFAULT_NAVIGATION_ITEM"

        var rightMenuItem: String = "com.miletor.basketball.wilson.extra.DEFAULT_NAVIGATION_ITEM"

        var optionsMenu: Menu? = null



        companion object {
            private val TAG = TourActivity::class.java.simpleName
            const val TOUR = "tour"

            private fun escapeJsString(s: String): String {
                val sb = StringBuilder(s.length)
                for (c in s) {
                    when (c) {
                        '\\' -> sb.append("\\\\")
                        '\'' -> sb.append("\\'")
                        '"' -> sb.append("\\\"")
                        '\n' -> sb.append("\\n")
                        '\r' -> sb.append("\\r")
                        '<', '>', '\u2028', '\u2029' -> sb.append(String.format("\\u%04x", c.toInt()))
                        else -> if (c < ' ') sb.append(String.format("\\u%04x", c.toInt())) else sb.append(c)
                    }
                }
                return sb.toString()
            }
        }
}
