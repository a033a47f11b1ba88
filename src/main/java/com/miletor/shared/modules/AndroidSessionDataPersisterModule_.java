/*
 * Keeps a single AndroidSessionDataPersisterModule. The first getInstance_ call creates it around
 * the application context, gives it the shared event and persistence service instances, and runs
 * init(), which forwards both to the superclass. Later calls return it unchanged, whatever context
 * is passed.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidPersistenceService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidSessionDataPersisterModule_
    extends AndroidSessionDataPersisterModule
{

    private Context context_;
    private static AndroidSessionDataPersisterModule_ instance_;

    private AndroidSessionDataPersisterModule_(Context context) {
        context_ = context;
    }

    public static AndroidSessionDataPersisterModule_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context rather than the one passed in, so the singleton holds
            // no reference to a caller's activity.
            instance_ = new AndroidSessionDataPersisterModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        eventService = AndroidEventService_.getInstance_(context_);
        persistenceService = AndroidPersistenceService_.getInstance_(context_);
        init();
    }

}
