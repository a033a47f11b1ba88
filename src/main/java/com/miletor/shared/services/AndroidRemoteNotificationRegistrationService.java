/*
 * Obtains a push token on the intent service's worker thread and registers it. After injection,
 * init points the delegate at the persistence service with GCM as scope and type. Each intent then
 * reads the instance ID, requests a token for the configured sender, hands both to the delegate,
 * and subscribes the token to every topic in TOPICS.
 */
package com.miletor.shared.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.miletor.basketball.wilson.R;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

/**
 * To handle gcm registration in a background intent service
 */
@EService
public class AndroidRemoteNotificationRegistrationService extends IntentService {

    private static final String TAG = AndroidRemoteNotificationRegistrationService.class.getSimpleName();

    /**
     * Topics each token is subscribed to; every name gets the /topics/ prefix when subscribing.
     */
    private static final String[] TOPICS = {"global"};

    private RemoteNotificationServiceDelegate delegate = new RemoteNotificationServiceDelegate();

    @Bean
    protected AndroidPersistenceService persistenceService;

    public AndroidRemoteNotificationRegistrationService() {
        super(TAG);
        Log.d(TAG, "init");
    }

    @AfterInject
    protected void init() {

        // configure your GCM settings in the delegate
        delegate.serviceType = "GCM";
        delegate.persistenceService = persistenceService;
        delegate.scope = "GCM";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Received an intent");

        InstanceID instanceID = InstanceID.getInstance(this);
        String appId = instanceID.getId();
        Log.d(TAG, "Refreshing token for app id " + appId);

        try {
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            // The delegate is updated before subscribing, so a subscription that throws still
            // leaves the new token recorded; only the log line in the catch reports the failure.
            delegate.refreshToken(appId, token);
            subscribeTopics(token);
        } catch (IOException e) {
            Log.e(TAG, "Failed to get token for app " + appId);
        }
    }


    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            Log.d(TAG, "Subscribing to " + topic);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
