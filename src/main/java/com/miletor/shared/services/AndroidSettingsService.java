/*
 * Stores settings in the private Prefs shared-preferences file and reports changes to it. After
 * injection it hands the event service to the base class and subscribes to preference changes.
 * Reads try the file first and fall back to the base class value. Writes go through typed put
 * calls, and each change to a non-null value is passed as a string to preferenceKeyChanged.
 */
package com.miletor.shared.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 *  Android implementation of a {@link com.miletor.shared.services.SettingsService}
 */
@EBean(scope = EBean.Scope.Singleton)
public class AndroidSettingsService extends AbstractSettingsService implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Bean
    AndroidEventService eventService;
    @RootContext
    Context context;
    public static String SHARED_PREF_KEY = "Prefs";

    @AfterInject
    protected void assignEventService() {

        setEventService(eventService);
        // The listener is registered on the same file that every read and write uses, so changes
        // made through setPreferenceKey come back through onSharedPreferenceChanged.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public Object settingForPreferenceKey(String preferenceKey) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        Object anyValue = getAny(sharedPreferences, preferenceKey);
        if (anyValue == null) {
            // A key that was never written, or was removed, yields null here and falls back to the
            // base class value.
            anyValue = super.settingForPreferenceKey(preferenceKey);
        }
        return anyValue;
    }

    @Override
    public void setPreferenceKey(String preferenceKey, Integer value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        // apply updates the in-memory values at once and writes to disk in the background.
        sharedPreferences.edit().putInt(preferenceKey, value).apply();
    }

    @Override
    public void setPreferenceKey(String preferenceKey, Long value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(preferenceKey, value).apply();
    }

    @Override
    public void setPreferenceKey(String preferenceKey, String value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(preferenceKey, value).apply();
    }

    private Object getAny(SharedPreferences preferences, String key) {

        // Reading from getAll returns the stored value with the type it was written as: Integer,
        // Long or String.
        Map<String, ?> map = preferences.getAll();
        for (String k : map.keySet()) {
            if (k.equals(key)) {
                return map.get(k);
            }
        }
        return null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Object changedPreference = sharedPreferences.getAll().get(key);
        // A removed key has no value, so removals are not reported.
        if (changedPreference == null) {
            return;
        }
        preferenceKeyChanged(key, changedPreference.toString());
    }

    @Override
    protected void finalize() throws Throwable {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);

        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

        super.finalize();

    }
}
