/*
 * Supplies one shared AndroidGpsModule per process: the first getInstance_ call builds it around
 * the application context, fills its event and location services from their own shared instances,
 * then runs init(). Every later call returns that same object and ignores the context it is given.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidLocationService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidGpsModule_
    extends AndroidGpsModule
{

    private Context context_;
    private static AndroidGpsModule_ instance_;

    private AndroidGpsModule_(Context context) {
        context_ = context;
    }

    public static AndroidGpsModule_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidGpsModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        eventService = AndroidEventService_.getInstance_(context_);
        androidLocationService = AndroidLocationService_.getInstance_(context_);
        // init() runs only after both services have been assigned.
        init();
    }

}
