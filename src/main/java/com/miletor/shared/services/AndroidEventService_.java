/*
 * Lazily creates the single AndroidEventService_ bound to the application context, injects the
 * notification manager and context, then calls setup. Only the first caller's context is used;
 * later calls return the same instance, and the view-change notifier is cleared during
 * construction and restored afterwards.
 */
package com.miletor.shared.services;

import android.app.NotificationManager;
import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidEventService_
    extends AndroidEventService
{


    private static AndroidEventService_ instance_;

    private Context context_;

    private AndroidEventService_(Context context) {
        context_ = context;
    }

    public static AndroidEventService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidEventService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        notificationManager = ((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE));
        ctx = context_;
        setup();
    }

}
