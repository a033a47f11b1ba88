/*
 * Injects the event service before the superclass's onCreate runs, so that onCreate can already
 * use it.
 */
package com.miletor.shared.services;

public final class AndroidRemoteNotificationListenerService_
        extends AndroidRemoteNotificationListenerService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        eventService = AndroidEventService_.getInstance_(this);
    }

}
