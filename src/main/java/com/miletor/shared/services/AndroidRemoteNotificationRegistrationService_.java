package com.miletor.shared.services;

public final class AndroidRemoteNotificationRegistrationService_
        extends AndroidRemoteNotificationRegistrationService
{

    /**
     * Injection runs when the system creates the service, before it handles any intent.
     */
    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        // The persistence service must be set before init(), which hands it to the delegate.
        persistenceService = AndroidPersistenceService_.getInstance_(this);
        init();
    }

}
