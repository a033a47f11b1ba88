/*
 * Subclass of SettingsFragment that carries out its annotations: it creates the Prefs_ store,
 * finds every annotated view in the inflated layout, attaches the seek bar listeners and then runs
 * the four @AfterViews methods. Control runs from onCreate (which calls init_ to register with a
 * private notifier) to onCreateView (which keeps the root view), then onViewCreated (which
 * notifies) and finally onViewChanged (which binds and initialises). contentView_ is the shared
 * state behind internalFindViewById. onDestroyView clears it along with every view field.
 * Instances are made through builder(), which attaches the argument bundle.
 */
package com.miletor.basketball.wilson.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miletor.basketball.wilson.Prefs_;
import com.miletor.basketball.wilson.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Serves both as the source of views (HasViews) and as the receiver of its own view-change
 * callback (OnViewChangedListener).
 */
public final class SettingsFragment_ extends SettingsFragment implements HasViews, OnViewChangedListener {

    /**
     * The notifier owned by this fragment; only listeners registered while it is swapped in during
     * onCreate are attached to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view of the layout; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that the registration in init_ targets
        // it. The previous notifier is restored after super.onCreate, so whatever notifier was
        // current before is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no layout is held, so any lookup made then yields null views.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's view if it supplies one; otherwise it inflates fragment_settings
        // without attaching it, because the fragment manager adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every bound view so no stale views are kept once the layout is torn
        // down; onViewChanged binds them again when a new view is created.
        contentView_ = null;
        skillLevel = null;
        courtStyle = null;
        masterVolume = null;
        voVolume = null;
        sfxVolume = null;
        musicVolume = null;
        gymVolume = null;
        settingTv = null;
        masterVolumeTv = null;
        voiceOverTv = null;
        soundEffectsTv = null;
        musicTv = null;
        gymSoundsTv = null;
        courtStyleTv = null;
        skillLevelTv = null;
        beginnerButton = null;
        intermediateButton = null;
        advancedButton = null;
        highSchoolButton = null;
        collegeButton = null;
        fibaButton = null;
        nbaButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Builds the preference store from the hosting activity, which is available by the time
        // onCreate runs.
        pref = new Prefs_(getActivity());
        // Registers with the notifier that onCreate swapped in, so the later notifyViewChanged
        // reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the lookups in onViewChanged read the contentView_ stored by
        // onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * build() returns a SettingsFragment_ typed as SettingsFragment, with the builder's arguments
     * already set.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before any listener or @AfterViews method runs, because those
        // methods use the fields directly.
        skillLevel = (RadioGroup) hasViews.internalFindViewById(R.id.skill_level_group);
        courtStyle = (RadioGroup) hasViews.internalFindViewById(R.id.court_style_group);
        masterVolume = (SeekBar) hasViews.internalFindViewById(R.id.masterVolume);
        voVolume = (SeekBar) hasViews.internalFindViewById(R.id.voVolume);
        sfxVolume = (SeekBar) hasViews.internalFindViewById(R.id.sfxVolume);
        musicVolume = (SeekBar) hasViews.internalFindViewById(R.id.musicVolume);
        gymVolume = (SeekBar) hasViews.internalFindViewById(R.id.gymVolume);
        settingTv = (TextView) hasViews.internalFindViewById(R.id.settings_text);
        masterVolumeTv = (TextView) hasViews.internalFindViewById(R.id.masterVolumeText);
        voiceOverTv = (TextView) hasViews.internalFindViewById(R.id.voiceOverText);
        soundEffectsTv = (TextView) hasViews.internalFindViewById(R.id.soundEffectsText);
        musicTv = (TextView) hasViews.internalFindViewById(R.id.musicText);
        gymSoundsTv = (TextView) hasViews.internalFindViewById(R.id.gymSoundsText);
        courtStyleTv = (TextView) hasViews.internalFindViewById(R.id.courtStyleText);
        skillLevelTv = (TextView) hasViews.internalFindViewById(R.id.skillLevelText);
        beginnerButton = (RadioButton) hasViews.internalFindViewById(R.id.beginner_button);
        intermediateButton = (RadioButton) hasViews.internalFindViewById(R.id.intermediate_button);
        advancedButton = (RadioButton) hasViews.internalFindViewById(R.id.advanced_button);
        highSchoolButton = (RadioButton) hasViews.internalFindViewById(R.id.high_school_button);
        collegeButton = (RadioButton) hasViews.internalFindViewById(R.id.college_button);
        fibaButton = (RadioButton) hasViews.internalFindViewById(R.id.fiba_button);
        nbaButton = (RadioButton) hasViews.internalFindViewById(R.id.nba_button);
        // Each bar is looked up again and wired only if present. All five route to
        // masterVolumeChanged, which tells them apart by their id.
        View view_masterVolume = (View) hasViews.internalFindViewById(R.id.masterVolume);
        if (view_masterVolume != null) {
            ((SeekBar) view_masterVolume).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                    {
                        SettingsFragment_.this.masterVolumeChanged(seekBar, progress, fromUser);
                    }
                }

                // Touch start and stop are ignored; only progress changes are forwarded.
                @Override
                public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                }
            });
        }
        View view_voVolume = (View) hasViews.internalFindViewById(R.id.voVolume);
        if (view_voVolume != null) {
            ((SeekBar) view_voVolume).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                    {
                        SettingsFragment_.this.masterVolumeChanged(seekBar, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                }
            });
        }
        View view_sfxVolume = (View) hasViews.internalFindViewById(R.id.sfxVolume);
        if (view_sfxVolume != null) {
            ((SeekBar) view_sfxVolume).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                    {
                        SettingsFragment_.this.masterVolumeChanged(seekBar, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                }
            });
        }
        View view_musicVolume = (View) hasViews.internalFindViewById(R.id.musicVolume);
        if (view_musicVolume != null) {
            ((SeekBar) view_musicVolume).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                    {
                        SettingsFragment_.this.masterVolumeChanged(seekBar, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                }
            });
        }
        // Last of the five bars, wired the same way as the others.
        View view_gymVolume = (View) hasViews.internalFindViewById(R.id.gymVolume);
        if (view_gymVolume != null) {
            ((SeekBar) view_gymVolume).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                    {
                        SettingsFragment_.this.masterVolumeChanged(seekBar, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                }
            });
        }
        // The seek bar listeners are already in place here, so the setProgress calls in setVolumes
        // do reach masterVolumeChanged, but with fromUser false and therefore with no write.
        setFonts();
        // Each of these methods restores its selection before attaching its own change listener.
        difficultyButtons();
        courtStyleButtons();
        setVolumes();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SettingsFragment> {

        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // args is the bundle collected by the builder; setting it here makes it readable
            // through getArguments once the fragment is created.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
