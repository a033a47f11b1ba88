/*
 * Creates the one AndroidBallManager for the process and wires its dependencies by hand instead of
 * by injection.
 */
package com.miletor.shared.equipment.model.android;

import android.content.Context;

import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidShakeService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidBallManager_
        extends AndroidBallManager
{

    private Context context_;
    private static AndroidBallManager_ instance_;

    private AndroidBallManager_(Context context) {
        context_ = context;
    }

    public static AndroidBallManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared while the instance is built and put back
            // afterwards; only the application context is kept, whatever context the caller
            // passes.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidBallManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        shakeService = AndroidShakeService_.getInstance_(context_);
        eventService = AndroidEventService_.getInstance_(context_);
        // Fields are set first because init reads ctx and the event service.
        ctx = context_;
        init();
    }

}
