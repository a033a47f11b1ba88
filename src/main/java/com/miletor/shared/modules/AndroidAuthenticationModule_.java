/*
 * Builds AndroidAuthenticationModule once per process with the application context, assigns its
 * settings, networking and event services, and then runs doStuff. Later calls return the same
 * instance.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidNetworkingService_;
import com.miletor.shared.services.AndroidSettingsService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidAuthenticationModule_
    extends AndroidAuthenticationModule
{

    private static AndroidAuthenticationModule_ instance_;
    private Context context_;

    private AndroidAuthenticationModule_(Context context) {
        context_ = context;
    }

    /**
     * The application context is stored, so the singleton never keeps an activity alive.
     */
    public static AndroidAuthenticationModule_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is set aside while the bean is built and then
            // restored, so setting up the bean does not register with it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidAuthenticationModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The services are assigned before doStuff, because doStuff uses the networking and event
     * services.
     */
    private void init_() {
        settingsService = AndroidSettingsService_.getInstance_(context_);
        networkingService = AndroidNetworkingService_.getInstance_(context_);
        eventService = AndroidEventService_.getInstance_(context_);
        doStuff();
    }

}
