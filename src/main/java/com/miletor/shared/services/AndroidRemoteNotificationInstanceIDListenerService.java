/*
 * Reacts to instance-ID token refreshes by starting the registration service, which fetches a
 * fresh token and re-subscribes it to topics.
 */
package com.miletor.shared.services;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Listening to Instance id events
 */
public class AndroidRemoteNotificationInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = AndroidRemoteNotificationInstanceIDListenerService.class.getSimpleName();

    public AndroidRemoteNotificationInstanceIDListenerService() {
        super();

        Log.d(TAG, "init");
    }

    @Override
    public void onTokenRefresh() {

        Log.d(TAG, "onTokenRefresh");
        // Each refresh starts a new registration pass; the intent carries no extras, so the
        // service looks up the token itself.
        Intent intent = new Intent(this, AndroidRemoteNotificationRegistrationService_.class);
        startService(intent);
    }
}
