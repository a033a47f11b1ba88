/*
 * Subclass of WilsonApplication that stores the running instance in a static field. Its onCreate
 * assigns the parent's static bean fields, calls init, and only then runs the parent's onCreate.
 */
package com.miletor.basketball.wilson;

import com.miletor.shared.equipment.model.android.AndroidBallManager_;
import com.miletor.shared.modules.AndroidAuthenticationModule_;
import com.miletor.shared.modules.AndroidDataSyncModule_;
import com.miletor.shared.modules.AndroidFourSquareModule_;
import com.miletor.shared.modules.AndroidGoogleAnalyticsModule_;
import com.miletor.shared.modules.AndroidGpsModule_;
import com.miletor.shared.modules.AndroidLockScreenNotifierModule_;
import com.miletor.shared.modules.AndroidLoggerModule_;
import com.miletor.shared.modules.AndroidSessionDataPersisterModule_;
import com.miletor.shared.modules.AndroidSessionModule_;
import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.AndroidNetworkingService_;
import com.miletor.shared.services.AndroidPersistenceService_;
import com.miletor.shared.services.AndroidRemoteNotificationService_;
import com.miletor.shared.services.AndroidSettingsService_;
import com.miletor.shared.services.AndroidSleepService_;
import com.miletor.shared.services.AndroidStorageService_;
import com.miletor.shared.util.ResourceHelper_;

public final class WilsonApplication_
    extends WilsonApplication
{


    public static WilsonApplication getInstance() {
        return INSTANCE_;
    }

    /**
     * Replaces the instance that getInstance returns; nothing in this class restores the previous
     * value.
     */
    public static void setForTesting(WilsonApplication wilsonApplication) {
    INSTANCE_ = wilsonApplication;
}

private static WilsonApplication INSTANCE_;

@Override
    public void onCreate() {
    // INSTANCE_ is set before init_, so getInstance already works for code reached from
    // initServices. init_ runs before super.onCreate, so the services are wired before the parent
    // sets up fonts and lifecycle callbacks.
    INSTANCE_ = this;
    init_();
    super.onCreate();
}

private void init_() {
    // Every bean field is assigned before init is called at the end, because initServices uses
    // most of these fields directly.
    prefs = new Prefs_(this);
    resourceHelper = ResourceHelper_.getInstance_(this);
    loggerModule = AndroidLoggerModule_.getInstance_(this);
    eventService = AndroidEventService_.getInstance_(this);
    persistenceService = AndroidPersistenceService_.getInstance_(this);
    androidSleepService = AndroidSleepService_.getInstance_(this);
    networkingService = AndroidNetworkingService_.getInstance_(this);
    ballManager = AndroidBallManager_.getInstance_(this);
    storageService = AndroidStorageService_.getInstance_(this);
    authenticationModule = AndroidAuthenticationModule_.getInstance_(this);
    dataSyncModule = AndroidDataSyncModule_.getInstance_(this);
    sessionDataPersisterModule = AndroidSessionDataPersisterModule_.getInstance_(this);
    sessionModule = AndroidSessionModule_.getInstance_(this);
    settingsService = AndroidSettingsService_.getInstance_(this);
    lockScreenNotifierModule = AndroidLockScreenNotifierModule_.getInstance_(this);
    remoteNotificationService = AndroidRemoteNotificationService_.getInstance_(this);
    gpsModule = AndroidGpsModule_.getInstance_(this);
    fourSquareModule = AndroidFourSquareModule_.getInstance_(this);
    googleAnalyticsModule = AndroidGoogleAnalyticsModule_.getInstance_(this);
    init();
}

}
