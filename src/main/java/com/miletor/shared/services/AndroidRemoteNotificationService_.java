/*
 * Holds the single AndroidRemoteNotificationService for the process, created on the first
 * getInstance_ call. init_ sets the persistence service, event service and context before calling
 * init, which registers the object as a listener with that event service.
 */
package com.miletor.shared.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidRemoteNotificationService_
        extends AndroidRemoteNotificationService
{

    private Context context_;

    private static AndroidRemoteNotificationService_ instance_;

    private AndroidRemoteNotificationService_(Context context) {
        context_ = context;
    }

    public static AndroidRemoteNotificationService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // singleton does not keep an activity alive.
            instance_ = new AndroidRemoteNotificationService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        androidPersistenceService = AndroidPersistenceService_.getInstance_(context_);
        androidEventService = AndroidEventService_.getInstance_(context_);
        context = context_;
        init();
    }

}
