/*
 * Contract for numeric preferences. A Preference gives a key with a default and its allowed
 * options, and a Configurable exposes several of them by key. The service registers preferences,
 * reads and writes their current values, lists their options and renders all settings as JSON. The
 * three string constants name the settings event category, the update action and the extra that
 * carries the changed key.
 */
package com.miletor.shared.services;

import java.util.List;
import java.util.Set;

public interface SettingsService extends AbstractService {

    String SETTINGS_EVENT = "com.miletor.shared.services.category.SETTINGS_EVENT";
    String ACTION_SETTINGS_UPDATED = "com.miletor.shared.services.action.SETTINGS_UPDATED";
    String EXTRA_SETTINGS_KEY = "com.miletor.shared.services.extra.SETTINGS_KEY";

    public interface Preference {
        public String getKey();
        public Number getDefault();
        public List<Number> getOptions();
    }

    public interface Configurable {
        public Set<String> getPreferenceKeys();
        public Preference getPreference(String preferenceName);
    }

    /**
     * Returns Object because values may be stored as Long, Integer or String through the
     * setPreferenceKey overloads.
     */
    public Object settingForPreferenceKey(String key);
    public List<Number> optionsForPreferenceKey(String key);
    public void setPreferenceKey(String key, Long value);
    public void setPreferenceKey(String key, Integer value);
    public void setPreferenceKey(String key, String value);
    public void addPreference(Preference pref);
    /**
     * Registers every Preference that the object lists under getPreferenceKeys.
     */
    public void addPreferences(Configurable object);

    public String getSettingsAsJSON();

}
