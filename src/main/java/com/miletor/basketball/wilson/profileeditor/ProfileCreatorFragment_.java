/*
 * Subclass of ProfileCreatorFragment that binds its view and adds an options menu with a start
 * action. init_ registers for view changes and turns the options menu on. onCreateView inflates
 * fragment_profile_editor when the base gives no view. onViewChanged finds the save button and the
 * terms-and-conditions stub, then calls replaceHints, replaceButtonText and termsAndConditions in
 * that order. Choosing the start action calls createProfile unless the base already handled the
 * item.
 */
package com.miletor.basketball.wilson.profileeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import com.miletor.basketball.wilson.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileCreatorFragment_ extends ProfileCreatorFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_editor, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        saveButton = null;
        // Clearing these fields drops references to the destroyed view; they are set again when a
        // new view is created.
        termsAndConditions = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this call the fragment's onCreateOptionsMenu would not run, and the start action
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The start_button menu is inflated before the base adds its own items.
        inflater.inflate(R.menu.start_button, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base gets the item first. Only an item it leaves unhandled is matched against
        // start_button_action, and any other item returns false so the menu dispatch can go on
        // elsewhere.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.start_button_action) {
            createProfile();
            return true;
        }
        return false;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        saveButton = (Button) hasViews.internalFindViewById(R.id.profileEditorSaveBtn);
        // The field termsAndConditions and the method termsAndConditions() share a name; the field
        // is set here just before the method runs.
        termsAndConditions = (ViewStub) hasViews.internalFindViewById(R.id.termsAndConditionsStub);
        replaceHints();
        replaceButtonText();
        termsAndConditions();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileCreatorFragment> {

        @Override
        public ProfileCreatorFragment build() {
            ProfileCreatorFragment_ fragment_ = new ProfileCreatorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
