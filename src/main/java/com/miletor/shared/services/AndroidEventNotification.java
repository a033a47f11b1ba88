/*
 * Adapts an Android Notification to the Event interface so it can pass through the event service
 * as a NOTIFY action, mapping extra lookups onto the notification's fields and extras bundle.
 */
package com.miletor.shared.services;

import android.app.Notification;

import java.util.Map;

/**
 * Notification object for a service.EventService representing an Android Notification.
 * 
 */
public class AndroidEventNotification implements Event {

    private Notification notification;

    public AndroidEventNotification(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public String getType() {
        // The same value for every instance: the Notification class name.
        return Notification.class.getName();
    }

    @Override
    public String getAction() {
        return "com.miletor.shared.services.action.NOTIFY";
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object getValue(String key) {
        // The alert key maps to the main text extra, the sound key to the sound URI as a string or
        // null, and any other key is looked up directly in extras.
        switch (key) {
            case "com.miletor.shared.services.extra.ALERT":
                return notification.extras.get(Notification.EXTRA_TEXT);
            case "com.miletor.shared.services.extra.SOUND":
                if (notification.sound != null) {
                    return notification.sound.toString();
                }
                return null;
            default:
                return notification.extras.get(key);
        }
    }

    @Override
    public Map<String, Object> getDetails() {
        // No details map is built; callers read values through getValue instead.
        return null;
    }

}
