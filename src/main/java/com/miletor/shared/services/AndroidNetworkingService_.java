/*
 * Keeps one shared AndroidNetworkingService_, created on first request with the application
 * context instead of the given one. init_ sets the connectivity manager and event service before
 * calling schedule, because the polling task reads both.
 */
package com.miletor.shared.services;

import android.content.Context;
import android.net.ConnectivityManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidNetworkingService_
        extends AndroidNetworkingService
{

    private static AndroidNetworkingService_ instance_;
    private Context context_;

    private AndroidNetworkingService_(Context context) {
        context_ = context;
    }

    public static AndroidNetworkingService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is set aside while the bean is built and restored
            // afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidNetworkingService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        connectivityManager = ((ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE));
        androidEventService = AndroidEventService_.getInstance_(context_);
        schedule();
    }

}
