package com.miletor.shared.javascript;

/**
 * Java side listener of events dispatched in the script engine.
 */
public interface JavascriptEventListener {
    void onEvent(JavascriptEvent e);
}
