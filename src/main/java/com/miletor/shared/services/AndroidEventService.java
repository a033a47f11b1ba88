/*
 * Turns detail maps into events and delivers them either as system notifications or as in-process
 * broadcasts. createEvent chooses by action: the NOTIFY action builds a Notification from known
 * extras and registered action buttons, and any other action builds an Intent, of a registered
 * subclass if one exists, exposed as an Event through a dynamic proxy. fireEvent dispatches the
 * same way, posting notifications through NotificationManager and sending proxied intents through
 * LocalBroadcastManager. Each listener is wrapped in a BroadcastReceiver whose filter comes from
 * its types and actions, and received intents are proxied back into events. setup must run before
 * listeners are registered or intents fired, since it creates the broadcast manager.
 */
package com.miletor.shared.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * A basic intent broadcast service using Android specific implementations.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AndroidEventService implements EventService {

    @RootContext
    protected Context ctx;

    private final String TAG = AndroidEventService.class.getSimpleName();

    /**
     * Detail keys consumed directly by createNotification; they are skipped when the remaining
     * details are copied into the notification extras, while other keys such as REPLACE and
     * CATEGORY are copied if they hold a String or Boolean.
     */
    private static Set<String> RESTRICTED_KEYS = new HashSet<String>(Arrays.asList(new String[]{
            "com.miletor.shared.services.extra.ICON",
            "com.miletor.shared.services.extra.TITLE",
            "com.miletor.shared.services.extra.ALERT",
            "com.miletor.shared.services.extra.SOUND",
            "com.miletor.shared.services.extra.URL"
    }));

    protected Listeners listeners = new Listeners();
    /**
     * Maps an action to the Intent subclass to instantiate for it; filled by registerIntent, where
     * the first registration for an action wins.
     */
    protected Map<String, Class<? extends Intent>> intents = new ConcurrentHashMap<String, Class<? extends Intent>>();
    /**
     * Notification buttons keyed by category identifier; createNotification looks them up with the
     * CATEGORY detail converted by String.valueOf.
     */
    protected Map<String,Notification.Action[]> actions = new HashMap<>();

    /**
     * Shared id for replacing notifications: posting again under the same id replaces the earlier
     * notification instead of adding a new one.
     */
    private final int REPLACE_ID = Integer.MIN_VALUE;

    /**
     * Holds the receiver wrappers in a concurrent set so registration and unregistration can
     * happen while broadcasts are being delivered.
     */
    private class Listeners{
        Set<Listener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<Listener,Boolean>());
        public void registerListener(EventListener e){
            Log.d(TAG, String.format("Registering event listener [%s]", e.toString()));
            listeners.add(new Listener(e));
        }

        /**
         * Finds the wrapper by equals on the wrapped listener; if several match, only the last one
         * found is unregistered and removed, and an unknown listener is ignored apart from the log
         * line.
         */
        public void unregisterListener(EventListener eventListener){
            Log.d(TAG, String.format("Unregistering event listener [%s]", eventListener.toString()));
            Listener l = null;
            for(Listener li : listeners){
                if(li.eventListener.equals(eventListener)){
                    l = li;
                }
            }
            if (l != null){
                localBroadcastManager.unregisterReceiver(l);
                listeners.remove(l);
            }
        }


    }

    /**
     * Created in setup rather than at construction, because the injected context is not yet
     * available when fields are initialized.
     */
    LocalBroadcastManager localBroadcastManager;
    @SystemService
    NotificationManager notificationManager;

    /**
     * Runs after injection; Listener construction and fireIntent both dereference
     * localBroadcastManager, so they depend on this having run first.
     */
    @AfterInject
    public void setup(){
        localBroadcastManager = LocalBroadcastManager.getInstance(ctx);
    }

    public void addAction(String identifier, Notification.Action action){
        addActions(identifier, action);
    }

    /**
     * Replaces any earlier actions for the same identifier; addAction stores a one-element array
     * this way.
     */
    public void addActions(String identifier, Notification.Action... actions){
        this.actions.put(identifier, actions);
    }

    /**
     * Must mirror createEvent: a NOTIFY event is cast to AndroidEventNotification, so an event
     * with that action built any other way fails the cast.
     */
    @Override
    public void fireEvent(Event e) {
        switch (e.getAction()) {
            case "com.miletor.shared.services.action.NOTIFY":
                fireNotification((AndroidEventNotification) e);
                break;
            default:
                fireIntent(e);
                break;
        }
    }

    /**
     * Events whose REPLACE value is non-null all share REPLACE_ID, so each replaces the last one
     * posted; otherwise a random id from 0 up to Integer.MAX_VALUE minus one is used, so the
     * notification is normally added alongside the others.
     */
    private void fireNotification(AndroidEventNotification e) {
        Log.d(TAG, "fire notification, replace: " +e.getValue("com.miletor.shared.services.extra.REPLACE"));
        int id = REPLACE_ID;
        if(e.getValue("com.miletor.shared.services.extra.REPLACE") == null) {
            // pick a random id instead of the shared replace id
            id = (int) (Math.random() * Integer.MAX_VALUE);
        }
        notificationManager.notify(id, e.getNotification());
    }

    /**
     * Only dynamic proxies carry an Intent through their handler; other events, including Intent
     * subclasses that implement Event themselves, are logged and not sent.
     */
    private void fireIntent(Event e) {
        try {
            if (Proxy.isProxyClass(e.getClass())) {
                // send an intent, if this is the kind of thing we can convert into one
                Log.d(TAG, "FireEvent: action = " + e.getAction() + ", type = " + e.getType());
                // A proxy with a different handler type fails this cast, and the catch below logs
                // it instead of propagating it to the caller.
                AndroidIntentInvocationHandler handler = (AndroidIntentInvocationHandler) Proxy.getInvocationHandler(e);
                localBroadcastManager.sendBroadcast(handler.getIntent());
            } else {
                Log.e(TAG, "Unknown event to intent conversion for " + e.getClass().getSimpleName());
            }
        } catch (Throwable t) {
            Log.e(TAG, "fireEvent() failed:\n" + Log.getStackTraceString(t));
        }

    }

    @Override
    public void registerEventListener(EventListener eventListener) {
        listeners.registerListener(eventListener);
    }

    @Override
    public void unregisterEventListener(EventListener l) {
        listeners.unregisterListener(l);
    }

    /**
     * The type argument is not used; registration is keyed by action alone and returns false
     * without replacing an existing entry.
     */
    public boolean registerIntent(String type, String action, Class<? extends Intent> intent) {
        if (intents.containsKey(action)) {
            return false;
        } else {
            intents.put(action, intent);
            return true;
        }
    }

    @Override
    public Event createEvent(String type, String action, Map<String, Object> details) {
        Event e = null;
        switch(action){
            case "com.miletor.shared.services.action.NOTIFY":
                e = createNotification(type, action, details);
                break;
            default:
                e = createIntent(type, action, details);
                break;
        }
        return e;
    }

    /**
     * Builds the notification from the details map: title and text may name string resources, icon
     * and title fall back to the application's own, and sound and URL are optional.
     */
    protected Event createNotification(String type, String action, Map<String, Object> details){
        Notification.Builder builder = new Notification.Builder(ctx);
        // The title is first tried as a string resource name; getIdentifier returns 0 when none
        // exists, so "app_name" resolves to that resource's text while "Hello" is used literally.
        if(details.get("com.miletor.shared.services.extra.TITLE") != null){
            String def = details.get("com.miletor.shared.services.extra.TITLE").toString();
            int id = ctx.getResources().getIdentifier(def, "string", ctx.getPackageName());
            if(id != 0){
                def = ctx.getString(id);
            }
            builder.setContentTitle(def);
        }else{
            // Without a TITLE detail the application label resource becomes the title.
            int id = ctx.getApplicationInfo().labelRes;
            builder.setContentTitle(ctx.getString(id));
        }

        if(details.get("com.miletor.shared.services.extra.ALERT") != null){
            String def = details.get("com.miletor.shared.services.extra.ALERT").toString();
            int id = ctx.getResources().getIdentifier(def, "string", ctx.getPackageName());
            if(id != 0){
                def = ctx.getString(id);
            }

        builder.setContentText(def);
        }

        // The ICON value is cast straight to int, so it must be an Integer drawable resource id.
        if(details.get("com.miletor.shared.services.extra.ICON") != null){
            builder.setSmallIcon((int)details.get("com.miletor.shared.services.extra.ICON"));
        }else{
            int icon = ctx.getApplicationInfo().icon;
            builder.setSmallIcon(icon);
        }

        if(details.get("com.miletor.shared.services.extra.SOUND") != null){
            String name = details.get("com.miletor.shared.services.extra.SOUND").toString();
            Log.d(TAG, "Found sound: " + name);
            builder.setSound(Uri.parse(name), AudioManager.STREAM_NOTIFICATION);
        }


        if(details.get("com.miletor.shared.services.extra.URL") != null){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(details.get("com.miletor.shared.services.extra.URL").toString()));
            // Request code 0 and no flags, so notifications opening a URL share one PendingIntent
            // identity; PendingIntent matching compares the intent's data, so a different URL
            // yields a distinct PendingIntent.
            PendingIntent p = PendingIntent.getActivity(ctx, 0 , i, 0);
            builder.setContentIntent(p);
        }

        Notification n = builder.build();

        // Actions are set on the built notification; a missing CATEGORY looks up the key "null",
        // and an unregistered key leaves actions null.
        n.actions = actions.get(String.valueOf(details.get("com.miletor.shared.services.extra.CATEGORY")));
        Log.d(TAG, "notification.events  " + n.actions);

        // Copies the remaining details into the notification extras, keeping only Boolean and
        // String values and logging any other type.
        for(String key : details.keySet()){
            if(!RESTRICTED_KEYS.contains(key) && details.get(key) != null){
                Object o = details.get(key);
                switch(o.getClass().getSimpleName()){
                    case "Boolean":
                        n.extras.putBoolean(key, (boolean)o);
                        break;
                    case "String":
                        n.extras.putString(key, o.toString());
                        break;
                    default:
                        Log.d(TAG, "No handler for type " + o.getClass().getSimpleName());
                }
            }
        }

        return new AndroidEventNotification(n);
    }

    /**
     * Falls back to a plain Intent when the action has no registered class or its instantiation
     * failed, then stamps action, type as category, and the details as extras.
     */
    protected Event createIntent(String type, String action, Map<String, Object> details){


        Intent i = null;
        if (intents.containsKey(action)) {
            i = createIntent(action);
        }
        if (i == null) {
            i = new Intent();
        }

        i.setAction(action);
        i.addCategory(type);
        populateIntent(i, details);
        return getProxied(i);
    }

    /**
     * Accepts a Bundle, as delivered with broadcasts, by copying its entries into a map; a null
     * Bundle becomes an empty map.
     */
    protected Event createEvent(String type, String action, Bundle details){
        Map<String, Object> map = new HashMap<String, Object>();
        if(details!= null){
            for(String key : details.keySet()){
                map.put(key, details.get(key));
            }
        }
        return createEvent(type, action, map);
    }

     /**
      * Keeps Integer, Long, Double, Float and Boolean values typed in the extras; any other
      * non-null value, such as a Short, is stored as its toString text, and null values are
      * skipped.
      */
     protected void populateIntent(Intent intent, Map<String, Object> details){
        if(details != null){
            for(String key : details.keySet()){
                Object o = details.get(key);
                if(o instanceof Integer){
                    intent.putExtra(key, (int) o);
                }else if(o instanceof Long){
                    intent.putExtra(key, (long) o);
                }else if(o instanceof Double){
                    intent.putExtra(key, (double) o);
                }else if(o instanceof Float){
                    intent.putExtra(key, (float) o);
                }else if(o instanceof Boolean){
                    intent.putExtra(key, (boolean) o);
                }else if(o != null){
                    intent.putExtra(key, o.toString());
                }
            }
        }
    }

    /**
     * Instantiates the registered class through its no-argument constructor; on failure it logs
     * and returns null, which the caller replaces with a plain Intent.
     */
    protected Intent createIntent(String action) {
        Class<? extends Intent> intentClass = intents.get(action);
        Intent i = null;
        try{
            i = intentClass.newInstance();
        }catch(InstantiationException ie){
            Log.e(TAG, "Failed to create intent:\n:" + Log.getStackTraceString(ie));
        }catch(IllegalAccessException iae){
            Log.e(TAG, "Failed to create intent:\n:" + Log.getStackTraceString(iae));
        }
        return i;
    }


    /**
     * An Intent subclass that already implements Event is returned as is; any other intent is
     * wrapped in a proxy whose handler answers the Event methods from the intent.
     */
    protected Event getProxied(Intent intent) {
        Event ret;

        if (intent instanceof Event) {
            ret = (Event) intent;
        } else {
            AndroidIntentInvocationHandler handler = new AndroidIntentInvocationHandler(intent);
            ret = (Event) Proxy.newProxyInstance(Event.class.getClassLoader(),
                    new Class[]{Event.class},
                    handler
            );
        }
        return ret;
    }

    /**
     * Adapts an EventListener to local broadcasts; it registers itself with the broadcast manager
     * as soon as it is constructed.
     */
    private class Listener extends BroadcastReceiver {


        EventListener eventListener;

        public Listener(EventListener eventListener) {
            this.eventListener = eventListener;
            // Every category and every action go into one filter, so actions are not tied to their
            // type: any listed action arriving with any listed type is delivered.
            IntentFilter f = new IntentFilter();
            for (String type : eventListener.getEventTypes()) {
                f.addCategory(type);
                for (String action : eventListener.getActions(type)) {
                    f.addAction(action);
                    Log.d(TAG, String.format("Setting intent filter [%s:%s] for event listener [%s]", type, action, eventListener.toString()));
                }
            }
            localBroadcastManager.registerReceiver(this, f);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Event e = getProxied(intent);
            Log.d(TAG, String.format("Passing event [%s:%s] to listener [%s]", e.getType(), e.getAction(), eventListener.toString()));

            // Catching here keeps an exception thrown by the listener from escaping the broadcast
            // delivery.
            try {
                eventListener.onEvent(e);
            } catch (Throwable t) {
                Log.e(TAG, "onEvent() failed on listener " + eventListener + ":\n" + Log.getStackTraceString(t));
            }
        }
    }
}
