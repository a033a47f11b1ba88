/*
 * Holds the single AndroidLockScreenNotifierModule: the first getInstance_ call builds it with the
 * application context, sets its event service and ctx, and runs init(). Every later call returns
 * the same object and ignores its argument.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.miletor.shared.services.AndroidEventService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidLockScreenNotifierModule_
    extends AndroidLockScreenNotifierModule
{

    private Context context_;
    private static AndroidLockScreenNotifierModule_ instance_;

    private AndroidLockScreenNotifierModule_(Context context) {
        context_ = context;
    }

    public static AndroidLockScreenNotifierModule_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidLockScreenNotifierModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        eventService = AndroidEventService_.getInstance_(context_);
        // ctx is assigned before init(), which registers the broadcast receiver and builds the
        // PendingIntent on it.
        ctx = context_;
        init();
    }

}
