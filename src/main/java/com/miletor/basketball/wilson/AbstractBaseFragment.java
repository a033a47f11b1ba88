/*
 * Gives each subclass fragment right-sliding enter and exit transitions, set from the constructor,
 * only on API 21 through 26; the doEnableTransitions hook runs only inside that range.
 */
package com.miletor.basketball.wilson;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.transition.Slide;
import android.view.Gravity;

/**
 * The base class for all Wilson Fragments.
 */
public abstract class AbstractBaseFragment extends Fragment {

    public AbstractBaseFragment() {
        super();
        // Because this runs from the constructor, an override of doEnableTransitions executes
        // before the subclass's own field initializers and constructor body.
        enableTransitions();
    }

    @TargetApi(21)
    protected void enableTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {

            setEnterTransition(new Slide(Gravity.RIGHT));
            setExitTransition(new Slide(Gravity.RIGHT));
            // On API 21 and 22 the return transition is cleared to null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setReturnTransition(null);
            }
            doEnableTransitions();
        }
    }

    /**
     * Allows subclasses to execute tasks during transition setup.
     */
    protected void doEnableTransitions() {
        // default implementation - do nothing.
    }
}
