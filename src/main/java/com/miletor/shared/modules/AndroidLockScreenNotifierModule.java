/*
 * Adapts LockScreenNotifierModule to Android. init() wires the event service and registers a
 * Replay notification action whose PendingIntent broadcasts the superclass's replay event. It also
 * turns screen-off and user-present broadcasts into device lock and unlock OS events. Text is
 * localized by looking up a string resource named by the key.
 */
package com.miletor.shared.modules;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidIntentInvocationHandler;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;

import java.lang.reflect.Proxy;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class AndroidLockScreenNotifierModule extends LockScreenNotifierModule {

    @RootContext
    Context ctx;

    @Bean
    AndroidEventService eventService;

    @AfterInject
    public void init() {
        setEventService(eventService);
        Event replayEvent = createReplayEvent();
        // If the event is not a proxy it must itself be an Intent, or the cast below throws
        // ClassCastException.
        Class<? extends Event> replayEventClass = replayEvent.getClass();
        // Proxied events carry their Intent in the invocation handler
        Intent replayIntent =
                Proxy.isProxyClass(replayEventClass) ?
                        ((AndroidIntentInvocationHandler) Proxy
                                .getInvocationHandler(replayEvent)).getIntent() :
                        (Intent) replayEvent;
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent first, so the action
        // carries this replayIntent's extras. The value 0 serves as both the icon and the request
        // code.
        eventService.addAction("endOfGameNotification",
                new Notification.Action(0, "Replay", PendingIntent.getBroadcast(ctx, 0,
                        replayIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT)));
        // The screen going off locks the device and the user coming back unlocks it: the module
        // (and any other listener) learns of it as DEVICE_LOCKED / DEVICE_UNLOCKED.
        IntentFilter lockFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        lockFilter.addAction(Intent.ACTION_USER_PRESENT);
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only these two actions, so anything other than SCREEN_OFF here
                // is USER_PRESENT and maps to unlocked.
                String action = Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) ? EventService.ACTION_DEVICE_LOCKED : EventService.ACTION_DEVICE_UNLOCKED;
                eventService.fireEvent(eventService.createEvent(EventService.OS_EVENT, action, null));
            }
        }, lockFilter);
    }

    @Override
    protected void requestAuthorization() {}

    @Override
    protected String buildLocalizedString(String key, Object... args) {
        final int resourceIdentifier = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
        // getIdentifier returns 0 when no string resource has that name, and the key itself is
        // then used as the format. For example, with no resource named game_over and no args, the
        // result is just game_over.
        final String localizedKey = resourceIdentifier != 0 ? ctx.getString(resourceIdentifier) : key;
        return String.format(localizedKey, args);
    }
}
