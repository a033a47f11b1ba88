/*
 * Provides one AndroidLoggerModule per process: the first getInstance_ call builds it on the
 * application context, assigns its event and storage services, and calls init(), which passes on
 * the storage service. The activity is not set here; callers supply it through setActivity before
 * start.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidStorageService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidLoggerModule_
    extends AndroidLoggerModule
{

    private Context context_;
    private static AndroidLoggerModule_ instance_;

    private AndroidLoggerModule_(Context context) {
        context_ = context;
    }

    public static AndroidLoggerModule_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidLoggerModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        eventService = AndroidEventService_.getInstance_(context_);
        storageService = AndroidStorageService_.getInstance_(context_);
        init();
    }

}
