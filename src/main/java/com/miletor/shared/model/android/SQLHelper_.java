/*
 * Lazily created singleton subclass of SQLHelper. The first getInstance_ call builds it with the
 * application context, injects that context and opens the database helper; every later call
 * returns the same object.
 */
package com.miletor.shared.model.android;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SQLHelper_ extends SQLHelper {

    private Context context_;

    private static SQLHelper_ instance_;

    public static SQLHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the bean is built and then restored to the
            // previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The instance keeps the application context, not the context passed in.
            instance_ = new SQLHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private SQLHelper_(Context context) {
        context_ = context;
    }

    private void init_() {
        // The context is assigned before openDatabase, which reads it to find the files directory.
        ctx = context_;
        openDatabase();
    }

}
