/*
 * Keeps one AndroidStorageService for the process, built on the first getInstance_ call. Only the
 * context is set, and it is the application context, so the cache and files directories it
 * resolves belong to the app.
 */
package com.miletor.shared.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidStorageService_
        extends AndroidStorageService
{

    private Context context_;

    private static AndroidStorageService_ instance_;

    private AndroidStorageService_(Context context) {
        context_ = context;
    }

    public static AndroidStorageService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidStorageService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        ctx = context_;
    }

}
