/*
 * Lazily creates the single AndroidLocationService_ bound to the application context. init_ sets
 * the location manager, the shared event service singleton and the context before calling
 * registerReceivers, which needs the last two; later calls return the existing instance and ignore
 * their context.
 */
package com.miletor.shared.services;

import android.content.Context;
import android.location.LocationManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidLocationService_
    extends AndroidLocationService
{


    private static AndroidLocationService_ instance_;


    private AndroidLocationService_(Context context) {
        context_ = context;
    }

    public static AndroidLocationService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidLocationService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        locationManager = ((LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        eventService = AndroidEventService_.getInstance_(context_);
        ctx = context_;
        registerReceivers();
    }

    private Context context_;

}
