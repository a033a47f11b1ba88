/*
 * Singleton that listens for the user-logged-in UI event and starts the registration service on
 * each one, so a push token is obtained or refreshed. init configures the delegate and registers
 * this object with the event service. getEventTypes, getActions and getPriority tell that service
 * which category and action it wants and that it runs at background priority.
 */
package com.miletor.shared.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Android implementation of a {@link RemoteNotificationService}
 */
@EBean(scope = EBean.Scope.Singleton)
public class AndroidRemoteNotificationService implements RemoteNotificationService, EventListener {

    private static final String TAG = AndroidRemoteNotificationService.class.getSimpleName();

    private static final String API_KEY_DEV = "YOUR_API_KEY";


    @RootContext
    Context context;

    private static final String UI_EVENT = "com.miletor.basketball.wilson.category.UI_EVENT";
    private static final String ACTION_UI_USER_LOGGED_IN = "com.miletor.basketball.wilson.action.USER_LOGGED_IN";

    /**
     * Maps each event category to the actions this listener wants; it holds one category with one
     * action and is wrapped unmodifiable so callers cannot change it.
     */
    private static final Map<String, List<String>> ACTIONS;

    static {
        Map<String, List<String>> aMap = new HashMap<String, List<String>>();
        aMap.put(UI_EVENT, Arrays.asList(ACTION_UI_USER_LOGGED_IN));
        ACTIONS = Collections.unmodifiableMap(aMap);
    }
    @Bean

    AndroidEventService androidEventService;

    @Bean
    AndroidPersistenceService androidPersistenceService;

    protected RemoteNotificationServiceDelegate delegate = new RemoteNotificationServiceDelegate();


    @AfterInject
    protected void init() {

        Log.d(TAG, "init");
        delegate.persistenceService = androidPersistenceService;
        delegate.scope = "GCM";
        delegate.serviceType = "GCM";

        // Registration comes after the delegate is configured, so an event arriving right away
        // finds it ready.
        androidEventService.registerEventListener(this);
    }


    @Override
    public List<String> getEventTypes() {
        // A new list is built on each call, so callers may modify it without touching ACTIONS.
        return new ArrayList<String>(ACTIONS.keySet());
    }

    @Override
    public EventListener.Priority getPriority() {
        return EventListener.Priority.BACKGROUND;
    }

    @Override
    public List<String> getActions(String eventType) {
        // Returns null for any category not in ACTIONS.
        return ACTIONS.get(eventType);
    }

    @Override
    public void onEvent(Event event) {
        // The event is not inspected: any event delivered here starts a registration pass.
        Intent intent = new Intent(context, AndroidRemoteNotificationRegistrationService_.class);
        context.startService(intent);
    }
}
