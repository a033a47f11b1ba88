/*
 * Shows a full-screen pause dialog that cannot be cancelled. onCreate reads the elapsed progress
 * and the timer maximum from the fragment arguments, so callers must set both under the companion
 * keys before the fragment is created. onCreateDialog then sizes the window, draws the timer ring
 * from those two values and sends the resume and end buttons to the shared InGameDelegate.
 */
package com.miletor.basketball.wilson.ingame

import android.app.ActionBar
import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import com.miletor.basketball.wilson.R
import com.miletor.basketball.wilson.WilsonApplication
import com.miletor.shared.wilson.viewcontroller.InGameDelegate
import unnamed.getNavBarHeight
import unnamed.getScreenHeight
import unnamed.getStatusBarHeight

class PauseGameDialogFragment : DialogFragment() {
    private var progress: Int = 0
    private var timerMax: Int = 0
    private val inGameDelegate: InGameDelegate = WilsonApplication.getInGameDelegate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back presses and taps outside the dialog do not dismiss it.
        isCancelable = false

        // arguments!! throws if no bundle was supplied, and a missing key reads as 0.
        progress = arguments!!.getInt(PROGRESS_KEY)
        timerMax = arguments!!.getInt(TIMER_MAX)

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // The window height leaves out the navigation and status bars, and the window is pinned to
        // the bottom of the screen.
        val netHeight = getScreenHeight() - getNavBarHeight() - getStatusBarHeight()
        dialog.window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, netHeight)
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.setContentView(R.layout.fragment_pause_custom)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setUpAnalogTimer(dialog)

        dialog.findViewById<Button>(R.id.gamePausedResumeButton)
                .setOnClickListener { inGameDelegate.resumeGame() }

        dialog.findViewById<ImageButton>(R.id.gamePausedPlayButton)
                .setOnClickListener { inGameDelegate.resumeGame() }

        dialog.findViewById<Button>(R.id.gamePausedEndButton)
                .setOnClickListener { inGameDelegate.endGame() }

        return dialog
    }

    private fun setUpAnalogTimer(dialog: Dialog) {

        val gamePausedCircularTimerProgressBar: ProgressBar = dialog.findViewById(R.id.gamePausedCircularTimerProgressBar)
        gamePausedCircularTimerProgressBar.max = timerMax
        // Primary progress stays at 0, so the secondary progress value alone marks the elapsed
        // part of the ring.
        gamePausedCircularTimerProgressBar.progress = 0
        // For example, progress 15 of timerMax 60 gives a rotation of 270 − 15/60 × 360 = 180
        // degrees.
        gamePausedCircularTimerProgressBar.secondaryProgress = progress
        // Rotate so the secondary progress arc ends at the top of the ring
        gamePausedCircularTimerProgressBar.rotation = 270f - progress.toFloat() / timerMax.toFloat() * 360f
    }

    companion object {
        val PROGRESS_KEY = "progress"
        val TIMER_MAX = "timerMax"
    }
}
