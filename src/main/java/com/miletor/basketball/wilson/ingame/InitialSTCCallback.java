package com.miletor.basketball.wilson.ingame;

import com.miletor.basketball.wilson.WilsonApplication;

// On close, cancels the game and exits the in-game screen
public class InitialSTCCallback extends STCCallback {

    /**
     * Cancels the game first, then leaves through exitCancel rather than through gameEnded.
     */
    public InitialSTCCallback(final InGameActivity activity) {
        super(activity, new OnCloseCallback() {
            @Override
            public void onClose() {
                WilsonApplication.getInGameDelegate().cancelGame();
                activity.exitCancel();
            }
        });
    }

}
