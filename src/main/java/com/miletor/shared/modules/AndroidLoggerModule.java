/*
 * Adapts LoggerModule to Android. It supplies the storage and event services, and it refuses to
 * start logging unless permission to write external storage is granted.
 */
package com.miletor.shared.modules;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidStorageService;
import com.miletor.shared.util.Log;

import java.io.IOException;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AndroidLoggerModule extends LoggerModule {
    private static String TAG = AndroidLoggerModule.class.getSimpleName();

    @Bean
    AndroidEventService eventService;
    @Bean
    AndroidStorageService storageService;

    /**
     * Used by start() for the permission check. setActivity must be called before start, since
     * checkSelfPermission needs a non-null context.
     */
    Activity activity;

    @AfterInject
    public void init() {
        setStorageService(storageService);
    }

    @Override
    public void addEvents(Classifier.EventType... eventsNonLogging) {
        super.addEvents(eventsNonLogging);
        setEventService(eventService);
    }

    @Override
    public void start(Date reference) throws IOException {
        // When permission is denied, start only logs and returns, without starting and without
        // throwing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Log.d(TAG, "Write permissions denied, can't start writing logs.");
        } else {
            super.start(reference);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
