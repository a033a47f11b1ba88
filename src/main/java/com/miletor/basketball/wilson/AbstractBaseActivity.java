package com.miletor.basketball.wilson;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's activities. doEnableTransitions runs before the content is set, where the
 * window's transitions can still be changed.
 */
public abstract class AbstractBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        doEnableTransitions();
        super.onCreate(savedInstanceState);
    }

    /**
     * Allows subclasses to set the window's transitions.
     */
    protected void doEnableTransitions() {
        // default implementation - keep the theme's transitions.
    }
}
