/*
 * Turns each incoming push message into a notification event on the event service.
 * onMessageReceived reads the message text and optional URL from the bundle, picks an icon from
 * manifest metadata or falls back to the app icon, and adds the app label as title. It then fires
 * the event with the Notification class name as type and a notify action.
 */
package com.miletor.shared.services;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

/**
 * Listening to GCM messages and manage them in an appropriate manner
 */

@EService
public class AndroidRemoteNotificationListenerService extends GcmListenerService {

    private static final String TAG = AndroidRemoteNotificationListenerService.class.getSimpleName();

    private static final String NOTIFICATION_ICON = "notification_icon";

    @Bean
    AndroidEventService eventService;

    public AndroidRemoteNotificationListenerService() {
        super();

        Log.d(TAG, "init");
    }

    /**
     * Override to receive messages
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        // status bar icon
        int iconResourceId = getApplicationInfo().icon;

        // try to get a custom resource from metadata, else use the general 'app' icon
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns 0 when the key is absent, so zero means no custom icon was declared;
            // a declared drawable id replaces the app icon, a missing key keeps it.
            int id = ai.metaData.getInt(NOTIFICATION_ICON);
            if (id != 0) {
                iconResourceId = id;
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.w(TAG, "No specific notification icon found, using app icon", nnfe);
        }

        // event details
        Map<String, Object> details = new HashMap<String, Object>();
        details.put("com.miletor.shared.services.extra.ALERT", message);
        details.put("com.miletor.shared.services.extra.ICON", iconResourceId);

        String url = data.getString("url");
        // The URL entry is added only when the payload carries one, so listeners must treat it as
        // optional.
        if (null != url) {
            details.put("com.miletor.shared.services.extra.URL", url);
        }

        // labelRes is a string resource id, resolved by getString into the displayed app name used
        // as the title.
        int appName = getApplicationInfo().labelRes;
        details.put("com.miletor.shared.services.extra.TITLE", getString(appName));

        Event event = eventService.createEvent(Notification.class.getName(), "com.miletor.shared.services.action.NOTIFY", details);
        eventService.fireEvent(event);

    }
}
