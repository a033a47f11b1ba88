package com.miletor.basketball.wilson;

import com.miletor.shotclassifier.resources.R;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The app's preferences, kept in the file "Prefs" that AndroidSettingsService reads. The volumes are
 * stored under the keys that SoundModule reads.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface Prefs {

    String playerIdentifier();

    int courtSize();

    int difficulty();

    @DefaultInt(value = 100, keyRes = R.string.settings_name_volume_master)
    int masterVolume();

    @DefaultInt(value = 100, keyRes = R.string.settings_name_volume_voiceover)
    int voVolume();

    @DefaultInt(value = 100, keyRes = R.string.settings_name_volume_soundeffects)
    int sfxVolume();

    @DefaultInt(value = 100, keyRes = R.string.settings_name_volume_music)
    int musicVolume();

    @DefaultInt(value = 100, keyRes = R.string.settings_name_volume_gymsounds)
    int gymVolume();
}
