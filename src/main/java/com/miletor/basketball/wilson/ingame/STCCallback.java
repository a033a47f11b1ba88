/*
 * Adapts an OnCloseCallback to the activate-ball dialog's dismiss-callback interface, keeping the
 * activity alongside it.
 */
package com.miletor.basketball.wilson.ingame;

public class STCCallback implements ActivateBallDialogFragment.ActivateBallDismissCallback {

    OnCloseCallback closeCallback;
    InGameActivity activity;

    public STCCallback(InGameActivity activity, OnCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // Just forwards to the wrapped callback; subclasses supply the actual close behaviour as
        // an anonymous class.
        closeCallback.onClose();
    }

    interface OnCloseCallback {
        void onClose();
    }

}
