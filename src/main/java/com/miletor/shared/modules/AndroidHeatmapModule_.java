/*
 * Keeps one AndroidHeatmapModule for the whole process: the first getInstance_ call builds it on
 * the application context, fills its persistence and event services and its context field, then
 * calls init(). Any later call returns that same instance.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidPersistenceService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidHeatmapModule_
    extends AndroidHeatmapModule
{

    private Context context_;
    private static AndroidHeatmapModule_ instance_;

    private AndroidHeatmapModule_(Context context) {
        context_ = context;
    }

    public static AndroidHeatmapModule_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidHeatmapModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        persistenceService = AndroidPersistenceService_.getInstance_(context_);
        eventService = AndroidEventService_.getInstance_(context_);
        // The context field must be set before init(), which builds the wearable client from it.
        context = context_;
        init();
    }

}
