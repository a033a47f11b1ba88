/*
 * Dialog close callback that cancels the current game through the in-game delegate and then calls
 * the activity's gameEnded.
 */
package com.miletor.basketball.wilson.ingame;

import com.miletor.basketball.wilson.WilsonApplication;

public class ReplaySTCCallback extends STCCallback {

    public ReplaySTCCallback(final InGameActivity activity) {
        super(activity, new OnCloseCallback() {
            @Override
            public void onClose() {
                WilsonApplication.getInGameDelegate().cancelGame();
                activity.gameEnded();
            }
        });
    }

}
