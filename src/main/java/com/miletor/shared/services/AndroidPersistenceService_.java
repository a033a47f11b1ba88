/*
 * Lazily builds one process-wide AndroidPersistenceService on the first getInstance_ call, from
 * the caller's application context, and returns that same object afterwards. init_ wires the event
 * service, SQL helper and context, then runs the parent's init and initDatabase.
 */
package com.miletor.shared.services;

import android.content.Context;

import com.miletor.shared.model.android.SQLHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidPersistenceService_
        extends AndroidPersistenceService
{

    private Context context_;

    private static AndroidPersistenceService_ instance_;

    private AndroidPersistenceService_(Context context) {
        context_ = context;
    }

    public static AndroidPersistenceService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidPersistenceService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Dependencies are assigned first so that init and initDatabase, which run last, find them
        // already set.
        androidEventService = AndroidEventService_.getInstance_(context_);
        sqlHelper = SQLHelper_.getInstance_(context_);
        ctx = context_;
        init();
        initDatabase();
    }

}
