/*
 * Checks remote notifications end to end after log in. Robolectric records the services the app
 * asks to start but does not run them, so the test resolves the registration request against the
 * manifest and runs that service itself. The device token from InstanceID must then reach the
 * score server with the logged-in player as owner. Finally a message intent of the kind Play
 * services deliver must resolve to the listener service, and running that service must post a
 * notification carrying the message text.
 */
package com.miletor.basketball.wilson.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.services.AndroidRemoteNotificationListenerService_;
import com.miletor.shared.services.AndroidRemoteNotificationRegistrationService_;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scores.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteNotificationsTest {

    @Test
    public void afterLogInTheDevicesTokenReachesTheServerAndAMessageBecomesANotification() throws Exception {
        AppDriver.signedUpPlayer("push@example.com", "secret12");
        AppDriver app = new AppDriver();
        app.launch();
        app.logIn("push@example.com", "secret12");
        Application context = RuntimeEnvironment.getApplication();

        // USER_LOGGED_IN asked for the registration service; the system starts it, the manifest declaring it
        Intent registration = shadowOf(context).getNextStartedService();
        // A non-null result shows that the manifest declares a service matching the intent.
        assertNotNull(context.getPackageManager().resolveService(registration, 0));
        // The service is built, created and given the intent by hand, as Robolectric does not run
        // started services.
        Robolectric.buildIntentService(AndroidRemoteNotificationRegistrationService_.class, registration).create().handleIntent();

        // The token is requested with the sender id from R.string.gcm_defaultSenderId and is the
        // value the server must end up holding.
        String token = InstanceID.getInstance(context).getToken(context.getString(R.string.gcm_defaultSenderId), "GCM", null);
        String player = WilsonApplication.getPrefs().playerIdentifier().get();
        Map<String, JSONObject> tokens = ScoreServer.start().records("servicetoken");
        // Waits until a servicetoken record holds this token; the map is read again on each pass.
        app.settle(() -> tokens.values().stream().anyMatch(t -> token.equals(t.optString("token"))), 15000);
        // The matching record must also have the logged-in player as its owner.
        assertTrue(tokens.values().stream().anyMatch(t -> token.equals(t.optString("token")) && player.equals(t.optString("owner"))));

        // a message for the device: Play services hand it to the service the manifest names for messages
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("from", "YOUR_SENDER_ID").putExtra("message", "Sam beat your free throw record");
        // The intent names only an action and the package, so this checks that the manifest routes
        // RECEIVE to the listener service.
        assertEquals(AndroidRemoteNotificationListenerService_.class.getName(),
                context.getPackageManager().resolveService(message, 0).serviceInfo.name);
        // startCommand is given flags 0 and start id 1, as for a first start of the service.
        Robolectric.buildService(AndroidRemoteNotificationListenerService_.class, message).create().startCommand(0, 1);

        // The first notification posted is expected to be the one built from the message.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Sam beat your free throw record", shadowOf(shown).getContentText());
    }
}
