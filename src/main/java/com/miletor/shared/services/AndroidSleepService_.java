/*
 * Keeps one AndroidSleepService for the process, built on the first getInstance_ call from the
 * application context. init_ looks up the power manager before calling init, because init creates
 * the wake lock from it. Every caller then shares that same lock.
 */
package com.miletor.shared.services;

import android.content.Context;
import android.os.PowerManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidSleepService_
        extends AndroidSleepService
{

    private Context context_;

    private static AndroidSleepService_ instance_;

    private AndroidSleepService_(Context context) {
        context_ = context;
    }

    public static AndroidSleepService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidSleepService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        powerManager = ((PowerManager) context_.getSystemService(Context.POWER_SERVICE));
        init();
    }

}
