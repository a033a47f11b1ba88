/*
 * Shows and saves the game settings: a skill-level group, a court-style group and five volume seek
 * bars. After the views are bound, each radio group is checked at the child index stored in
 * Prefs_. Each seek bar is set to its stored value or, when none is stored, to its maximum. User
 * edits flow the other way: a radio change stores the index of the checked child, and a seek bar
 * move is written both to the matching Prefs_ field and to the settings service under a fixed key.
 */
package com.miletor.basketball.wilson.settings;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miletor.basketball.wilson.AbstractBaseFragment;
import com.miletor.basketball.wilson.Prefs_;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.model.Fonts;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.sharedpreferences.IntPrefField;

import java.lang.reflect.Method;

@EFragment(R.layout.fragment_settings)
public class SettingsFragment extends AbstractBaseFragment {

    private final static String TAG = SettingsFragment.class.getSimpleName();
    /**
     * The preference store read and written by the selection and volume handlers;
     * SettingsFragment_ assigns it in onCreate, before any view is bound.
     */
    @Pref
    Prefs_ pref;
    @ViewById(R.id.skill_level_group)
    RadioGroup skillLevel;
    @ViewById(R.id.court_style_group)
    RadioGroup courtStyle;
    @ViewById
    SeekBar masterVolume, voVolume, sfxVolume, musicVolume, gymVolume;
    @ViewById(R.id.settings_text)
    TextView settingTv;
    @ViewById(R.id.masterVolumeText)
    TextView masterVolumeTv;
    @ViewById(R.id.voiceOverText)
    TextView voiceOverTv;
    @ViewById(R.id.soundEffectsText)
    TextView soundEffectsTv;
    @ViewById(R.id.musicText)
    TextView musicTv;
    @ViewById(R.id.gymSoundsText)
    TextView gymSoundsTv;
    @ViewById(R.id.courtStyleText)
    TextView courtStyleTv;
    @ViewById(R.id.skillLevelText)
    TextView skillLevelTv;
    @ViewById(R.id.beginner_button)
    RadioButton beginnerButton;
    @ViewById(R.id.intermediate_button)
    RadioButton intermediateButton;
    @ViewById(R.id.advanced_button)
    RadioButton advancedButton;
    @ViewById(R.id.high_school_button)
    RadioButton highSchoolButton;
    @ViewById(R.id.college_button)
    RadioButton collegeButton;
    @ViewById(R.id.fiba_button)
    RadioButton fibaButton;
    @ViewById(R.id.nba_button)
    RadioButton nbaButton;
    /**
     * The shared font helper, fetched once when the fragment instance is constructed; setFonts
     * looks up typefaces in it by the string keys below.
     */
    Fonts fonts = WilsonApplication.getFonts();

    /**
     * All label views share one font key and all seven radio buttons share another, so restyling a
     * group means changing one key.
     */
    @AfterViews
    void setFonts() {
        fonts.setFontToTextView("settings_title", settingTv);
        fonts.setFontToTextView("settings_name", masterVolumeTv);
        fonts.setFontToTextView("settings_name", voiceOverTv);
        fonts.setFontToTextView("settings_name", soundEffectsTv);
        fonts.setFontToTextView("settings_name", musicTv);
        fonts.setFontToTextView("settings_name", gymSoundsTv);
        fonts.setFontToTextView("settings_name", courtStyleTv);
        fonts.setFontToTextView("settings_name", skillLevelTv);
        fonts.setFontToRadioButton("settings_switch", beginnerButton);
        fonts.setFontToRadioButton("settings_switch", intermediateButton);
        fonts.setFontToRadioButton("settings_switch", advancedButton);
        fonts.setFontToRadioButton("settings_switch", highSchoolButton);
        fonts.setFontToRadioButton("settings_switch", collegeButton);
        fonts.setFontToRadioButton("settings_switch", fibaButton);
        fonts.setFontToRadioButton("settings_switch", nbaButton);
    }

    @AfterViews
    void difficultyButtons() {
        // The stored difficulty is a child position, not a view id, so it must lie from 0 to
        // childCount-1; a stored 2, for example, checks the third child. The group is checked
        // before the listener is attached, so restoring the selection does not write it straight
        // back.
        skillLevel.check(skillLevel.getChildAt(pref.difficulty().get()).getId());

        skillLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked view id back into its position in the group, so the preference
                // keeps the same index scheme that the restore step above reads.
                pref.difficulty().put(skillLevel.indexOfChild(skillLevel.findViewById(checkedId)));
            }
        });
    }

    @AfterViews
    void courtStyleButtons() {
        // Uses the same index scheme as the skill level, kept in courtSize.
        courtStyle.check(courtStyle.getChildAt(pref.courtSize().get()).getId());

        courtStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pref.courtSize().put(courtStyle.indexOfChild(courtStyle.findViewById(checkedId)));
            }
        });
    }

    @AfterViews
    void setVolumes() {
        // getOr falls back to the bar's maximum, so with nothing stored and a max of 100 the bar
        // opens at 100. These setProgress calls arrive with fromUser false, so setVolume ignores
        // them.
        masterVolume.setProgress(pref.masterVolume().getOr(masterVolume.getMax()));
        voVolume.setProgress(pref.voVolume().getOr(voVolume.getMax()));
        sfxVolume.setProgress(pref.sfxVolume().getOr(sfxVolume.getMax()));
        musicVolume.setProgress(pref.musicVolume().getOr(musicVolume.getMax()));
        gymVolume.setProgress(pref.gymVolume().getOr(gymVolume.getMax()));
    }

    /**
     * One handler serves all five volume bars; the bar's id tells setVolume which setting to
     * update.
     */
    @SeekBarProgressChange({R.id.masterVolume, R.id.voVolume, R.id.sfxVolume, R.id.musicVolume, R.id.gymVolume})
    void masterVolumeChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setVolume(seekBar.getId(), progress, fromUser);
    }

    private void setVolume(int resourceId, int progress, boolean fromUser) {
        // Only user drags are saved; programmatic setProgress calls, such as those in setVolumes,
        // pass through without writing anything.
        if (fromUser) {
            try {
                // The preference accessor is named after the seek bar's resource entry name
                Method method = pref.getClass().getMethod(getResources().getResourceEntryName(resourceId));
                // Example: the bar with id masterVolume resolves to pref.masterVolume(), and that
                // IntPrefField receives the progress. If no accessor has that name, getMethod
                // throws, and the catch below logs it and skips the service update.
                IntPrefField field = (IntPrefField) method.invoke(pref);
                field.put(progress);
                String key;
                switch (resourceId) {
                    // An id outside the five bars returns here after the Prefs_ write, so it never
                    // reaches the settings service.
                    default:
                        return;
                    case R.id.masterVolume:
                        key = "volume_master";
                        break;
                    case R.id.musicVolume:
                        key = "volume_music";
                        break;
                    case R.id.gymVolume:
                        key = "volume_gymsounds";
                        break;
                    case R.id.sfxVolume:
                        key = "volume_soundeffects";
                        break;
                    case R.id.voVolume:
                        key = "volume_voiceover";
                        break;
                }
                // The service gets the same progress under its own key names, which differ from
                // the Prefs_ accessor names.
                WilsonApplication.getSettingsService().setPreferenceKey(key, progress);
            } catch (Exception e) {
                // Any failure in the lookup, invoke, cast or service call ends here. If the
                // failure came after put, the Prefs_ value has already been stored.
                Log.wtf(TAG, String.format("No preference found for volume %s", getResources().getResourceEntryName(resourceId)), e);
            }
        }
    }
}
