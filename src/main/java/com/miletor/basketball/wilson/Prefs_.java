/*
 * Gives typed access to the SharedPreferences file named Prefs, opened with mode 0 (private). Each
 * method returns a field for one key with its default: playerIdentifier an empty string, courtSize
 * and difficulty 0, and the five volumes 100.
 */
package com.miletor.basketball.wilson;

import android.content.Context;

import com.miletor.shotclassifier.resources.R;

import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Prefs_ extends SharedPreferencesHelper {

    /**
     * Kept only to look up the string resources that name the volume keys.
     */
    private Context context_;

    public Prefs_(Context context) {
        super(context.getSharedPreferences("Prefs", 0));
        this.context_ = context;
    }

    public StringPrefField playerIdentifier() {
        return stringField("playerIdentifier", "");
    }

    public IntPrefField courtSize() {
        return intField("courtSize", 0);
    }

    public IntPrefField difficulty() {
        return intField("difficulty", 0);
    }

    /**
     * The volume keys are not fixed strings. They are string resources looked up through context_
     * on every call, so the stored key is whatever those resources hold.
     */
    public IntPrefField masterVolume() {
        return intField(this.context_.getResources().getString(R.string.settings_name_volume_master), 100);
    }

    public IntPrefField voVolume() {
        return intField(this.context_.getResources().getString(R.string.settings_name_volume_voiceover), 100);
    }

    public IntPrefField sfxVolume() {
        return intField(this.context_.getResources().getString(R.string.settings_name_volume_soundeffects), 100);
    }

    public IntPrefField musicVolume() {
        return intField(this.context_.getResources().getString(R.string.settings_name_volume_music), 100);
    }

    public IntPrefField gymVolume() {
        return intField(this.context_.getResources().getString(R.string.settings_name_volume_gymsounds), 100);
    }
}
