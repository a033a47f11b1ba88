/*
 * With the screen turned off after log in and ball pairing, a played session must show its state
 * as a notification. After one made shot the notification carries the module title and the score
 * line. Once the session ends, the same notification reads "Game over" and its first action is
 * "Replay".
 */
package com.miletor.basketball.wilson.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.miletor.basketball.wilson.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Test
    public void withThePhoneLockedTheSessionsStateIsANotificationWithItsActions() throws Exception {
        AppDriver.signedUpPlayer("lock@example.com", "secret12");
        AppDriver app = new AppDriver();
        app.launch();
        app.logIn("lock@example.com", "secret12");
        Play.pairBall(app);
        Application context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The screen-off broadcast is handled before the session starts, so the whole session is
        // played with the phone locked.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.settle(() -> false, 100);
        String session = Play.start("FR");
        Play.shot("FR", true);
        app.settle(() -> false, 300);
        // The first posted notification; the later read of get(0) expects this one to have been
        // replaced, not joined by another.
        Notification shot = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Free Range", shadowOf(shot).getContentTitle());
        // One shot fired and made gives "1 of 1 made".
        assertEquals("0:00, 1 of 1 made", shadowOf(shot).getContentText());

        Play.end("FR", session);
        // Lets the app post the updated notification before it is read.
        app.settle(() -> false, 300);
        // one notification, replaced as the state changes: the game is over, and it can be played again
        Notification ended = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Game over", shadowOf(ended).getContentText());
        assertEquals("Replay", ended.actions[0].title.toString());
    }
}
