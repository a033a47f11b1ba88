/*
 * Builds AndroidDataSyncModule once per process with the application context. It assigns the
 * persistence, event and networking services and then runs setServices. Later calls return the
 * same instance.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidNetworkingService_;
import com.miletor.shared.services.AndroidPersistenceService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidDataSyncModule_
    extends AndroidDataSyncModule
{

    private static AndroidDataSyncModule_ instance_;
    private Context context_;

    private AndroidDataSyncModule_(Context context) {
        context_ = context;
    }

    public static AndroidDataSyncModule_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidDataSyncModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The services must be assigned first, because setServices wraps persistenceService and hands
     * all three to the base class.
     */
    private void init_() {
        persistenceService = AndroidPersistenceService_.getInstance_(context_);
        eventService = AndroidEventService_.getInstance_(context_);
        networkingService = AndroidNetworkingService_.getInstance_(context_);
        setServices();
    }

}
