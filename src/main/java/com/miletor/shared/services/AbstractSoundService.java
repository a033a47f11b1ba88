/*
 * Publishes five volume settings as preferences that a settings service can register through the
 * Configurable interface. Each offers the integer levels 0 to 10 and defaults to 10.
 */
package com.miletor.shared.services;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class AbstractSoundService implements SoundService, SettingsService.Configurable {
    /**
     * One fixed-size list shared by all five keys.
     */
    private static final List<Number> VALUES = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
    private static final HashMap<String, List<Number>> CONFIGURATION = new HashMap<String, List<Number>>();

    static {
        CONFIGURATION.put("volume_master", VALUES);
        CONFIGURATION.put("volume_voiceover", VALUES);
        CONFIGURATION.put("volume_soundeffects", VALUES);
        CONFIGURATION.put("volume_music", VALUES);
        CONFIGURATION.put("volume_gymsounds", VALUES);
    }

    @Override
    public Set<String> getPreferenceKeys() {
        // The returned set is backed by the static map.
        return CONFIGURATION.keySet();
    }

    @Override
    public SettingsService.Preference getPreference(final String key) {
        // Unknown keys give null; each call builds a new anonymous Preference that reads its
        // options from the shared map.
        return !CONFIGURATION.containsKey(key) ? null : new SettingsService.Preference() {

            @Override
            public String getKey() {
                return key;
            }

            @Override
            public List<Number> getOptions() {
                return CONFIGURATION.get(key);
            }

            @Override
            public Number getDefault() {
                return 10;
            }
        };
    }
}
