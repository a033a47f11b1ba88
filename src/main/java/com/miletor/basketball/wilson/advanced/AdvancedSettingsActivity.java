/*
 * Shows a settings screen built from the R.xml.settings preference resource, storing values in the
 * shared-preferences file named by AndroidSettingsService.SHARED_PREF_KEY instead of the
 * activity's default one.
 */
package com.miletor.basketball.wilson.advanced;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.miletor.basketball.wilson.R;
import com.miletor.shared.services.AndroidSettingsService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class AdvancedSettingsActivity extends PreferenceActivity {

    @Bean
    AndroidSettingsService settingsService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addPreferencesFromResource so the inflated preferences read and write
        // that named file.
        getPreferenceManager().setSharedPreferencesName(AndroidSettingsService.SHARED_PREF_KEY);
        addPreferencesFromResource(R.xml.settings);
    }

}
