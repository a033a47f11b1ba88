/*
 * Replaces the action bar's title and home icon with the custom_action_bar_title_layout view once
 * views are bound, then calls the doActionBarSetup hook for subclass additions.
 */
package com.miletor.basketball.wilson;

import android.app.ActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class AbstractActivityWithActionBar extends AbstractBaseActivity {
    @AfterViews
    protected void actionBarSetup() {

        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.custom_action_bar_title_layout);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // The hook runs after the custom view is installed, so overrides can look up views inside
        // it.
        doActionBarSetup();
    }
    /**
     * Allows subclasses to execute tasks during actionbar setup.
     */
    protected void doActionBarSetup() {
        // default implementation - do nothing.
    }
}
