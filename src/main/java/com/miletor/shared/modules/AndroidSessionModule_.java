/*
 * Holds one AndroidSessionModule for the process. The first getInstance_ call builds it on the
 * application context and fills the sleep, persistence, ball-manager, settings and event fields
 * from each service's own shared instance. It then calls init() to pass them to the superclass;
 * later calls return the same instance.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.miletor.shared.equipment.model.android.AndroidBallManager_;
import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidPersistenceService_;
import com.miletor.shared.services.AndroidSettingsService_;
import com.miletor.shared.services.AndroidSleepService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidSessionModule_
    extends AndroidSessionModule
{

    private Context context_;
    private static AndroidSessionModule_ instance_;

    private AndroidSessionModule_(Context context) {
        context_ = context;
    }

    public static AndroidSessionModule_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active OnViewChangedNotifier is swapped for null during construction and wiring,
            // and the previous one is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidSessionModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        androidSleepService = AndroidSleepService_.getInstance_(context_);
        androidPersistenceService = AndroidPersistenceService_.getInstance_(context_);
        androidBallManager = AndroidBallManager_.getInstance_(context_);
        settingsService = AndroidSettingsService_.getInstance_(context_);
        eventService = AndroidEventService_.getInstance_(context_);
        init();
    }

}
