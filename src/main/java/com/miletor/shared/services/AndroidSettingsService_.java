/*
 * Keeps one AndroidSettingsService for the process, made on the first getInstance_ call from the
 * application context. init_ sets the event service and context, then calls assignEventService.
 * That method needs both to pass the event service on and to subscribe to the Prefs file.
 */
package com.miletor.shared.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidSettingsService_
        extends AndroidSettingsService
{

    private Context context_;

    private static AndroidSettingsService_ instance_;

    private AndroidSettingsService_(Context context) {
        context_ = context;
    }

    public static AndroidSettingsService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidSettingsService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        eventService = AndroidEventService_.getInstance_(context_);
        context = context_;
        assignEventService();
    }

}
