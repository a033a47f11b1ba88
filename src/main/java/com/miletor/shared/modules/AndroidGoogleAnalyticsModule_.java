/*
 * Builds AndroidGoogleAnalyticsModule once per process with the application context, sets ctx, and
 * sets up the tracker. Later calls return the same instance.
 */
package com.miletor.shared.modules;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidGoogleAnalyticsModule_
    extends AndroidGoogleAnalyticsModule
{

    private static AndroidGoogleAnalyticsModule_ instance_;
    private Context context_;

    private AndroidGoogleAnalyticsModule_(Context context) {
        context_ = context;
    }

    public static AndroidGoogleAnalyticsModule_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidGoogleAnalyticsModule_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * ctx must be assigned first, because setUpTracker builds the tracker from it.
     */
    private void init_() {
        ctx = context_;
        setUpTracker();
    }

}
