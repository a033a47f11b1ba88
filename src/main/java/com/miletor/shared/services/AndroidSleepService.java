/*
 * Keeps the CPU running on request by holding a partial wake lock that init creates once.
 */
package com.miletor.shared.services;

import android.os.PowerManager;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * Android implementation of a {@link com.miletor.shared.services.SleepService}
 */
@EBean(scope = EBean.Scope.Singleton)
public class AndroidSleepService implements SleepService{

    @SystemService PowerManager powerManager;

    PowerManager.WakeLock wakeLock;

    @Override
    public void preventSleep() {

        // Pair each call with one allowSleep: wake locks are reference-counted by default, so the
        // CPU may sleep only when the count returns to zero.
        wakeLock.acquire();
    }

    @Override
    public void allowSleep() {

        wakeLock.release();
    }

    @AfterInject
    public void init() {

        wakeLock =  powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
    }
}
