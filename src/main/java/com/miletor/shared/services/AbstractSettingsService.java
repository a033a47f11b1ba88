/*
 * Keeps a registry of preferences keyed by their key, filled one at a time or from Configurable
 * components, and answers option lists, setting lookups and a JSON dump from it. Values come from
 * each preference's default. Subclasses report changes through preferenceKeyChanged, which fires a
 * settings event and needs setEventService first.
 */
package com.miletor.shared.services;

import com.miletor.shared.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSettingsService implements SettingsService {
    private static final String TAG = AbstractSettingsService.class.getSimpleName();

    protected EventService eventService;

    /**
     * Adding a preference whose key is already present replaces the earlier one.
     */
    protected Map<String, Preference> preferences = new HashMap<>();

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    @Override
    public List<Number> optionsForPreferenceKey(String key) {
        // An unregistered key makes get return null, so this throws NullPointerException.
        return preferences.get(key).getOptions();
    }

    @Override
    public void addPreference(Preference preference) {
        Log.d(TAG, "Adding preference " + preference.getKey());
        preferences.put(preference.getKey(), preference);
    }

    @Override
    public void addPreferences(Configurable configurable) {
        for (String key : configurable.getPreferenceKeys()) {
            // Each listed key is fetched from the configurable and registered through
            // addPreference.
            addPreference(configurable.getPreference(key));
        }
    }

    @Override
    public String getSettingsAsJSON() {
        String json;
        if (preferences.size() == 0) {
            json = "{}";
        } else {
            json = "{";
            for (Preference pref : preferences.values()) {
                // Values are written as quoted strings without escaping, in HashMap order, e.g.
                // {"volume_music": "10"}; the trailing comma and space are cut after the loop.
                json += "\"" + pref.getKey() + "\": \"" + settingForPreferenceKey(pref.getKey()) + "\", ";
            }
            json = json.substring(0, json.length() - 2) + "}";
        }
        return json;
    }

    protected void preferenceKeyChanged(String key, String value) {
        final String eventCategory = EVENT_PREFIX + "SETTINGS_EVENT";
        final String action = ACTION_PREFIX + "SETTINGS_UPDATED";

        Map<String, Object> details = new HashMap<>();
        details.put(EXTRA_PREFIX + "SETTINGS_KEY", key);
        details.put(EXTRA_PREFIX + "VALUE", value);

        Event event = eventService.createEvent(eventCategory, action, details);
        eventService.fireEvent(event);
    }

    /**
     * An exact key returns that preference's default; otherwise every key starting with the
     * argument is collected into a map, so "volume_" gathers all volume settings, and no match
     * gives null.
     */
    @Override
    public Object settingForPreferenceKey(String key) {
        Object value;
        if (preferences.containsKey(key)) {
            value = preferences.get(key).getDefault();
        } else { // collect all settings whose keys start with the given prefix
            value = new HashMap<String, Number>();
            for (String k : preferences.keySet()) {
                if (k.startsWith(key)) {
                    ((Map<String, Number>)value).put(k, (Number)settingForPreferenceKey(k));
                }
            }
            if (((Map<String, Number>)value).isEmpty()) {
                value = null;
            }
        }
        return value;
    }
}
