/*
 * Subclass of SubModuleSelectionFragment that carries two arguments, a module short name and a
 * sub-module id, from its builder into the fragment's fields, and binds its view. During onCreate,
 * init_ registers for view changes, copies the arguments and then calls retrieveModule, so that
 * call sees moduleShortName and subModuleId. After onCreateView inflates
 * fragment_submodule_selection (when the base returns none), onViewChanged finds the mode_title
 * and mode_description text views and calls setTitleAndDescription.
 */
package com.miletor.basketball.wilson.pregame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miletor.basketball.wilson.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubModuleSelectionFragment_ extends SubModuleSelectionFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Both the builder's setters and injectFragmentArguments_ use these keys, so the two always
     * agree.
     */
    public static final String MODULE_SHORT_NAME_ARG = "moduleShortName";
    public static final String SUB_MODULE_ID_ARG = "subModuleId";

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
            contentView_ = inflater.inflate(R.layout.fragment_submodule_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        description = null;
        title = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The order matters: retrieveModule runs after the arguments are copied, and before
        // super.onCreate and before any view exists.
        injectFragmentArguments_();
        retrieveModule();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A key absent from the arguments leaves its field unchanged; on a new fragment that
            // leaves subModuleId at 0. With no arguments at all, neither field is set.
            if (args_.containsKey(MODULE_SHORT_NAME_ARG)) {
                this.moduleShortName = args_.getString(MODULE_SHORT_NAME_ARG);
            }
            if (args_.containsKey(SUB_MODULE_ID_ARG)) {
                this.subModuleId = args_.getInt(SUB_MODULE_ID_ARG);
            }
        }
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
    public void onViewChanged(HasViews hasViews) {
        description = (TextView) hasViews.internalFindViewById(R.id.mode_description);
        title = (TextView) hasViews.internalFindViewById(R.id.mode_title);
        setTitleAndDescription();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SubModuleSelectionFragment> {

        @Override
        public SubModuleSelectionFragment build() {
            SubModuleSelectionFragment_ fragment_ = new SubModuleSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes into the builder's args bundle and returns the builder, so calls
         * chain before build; a setter that is never called leaves its key out.
         */
        public FragmentBuilder_ moduleShortName(String moduleShortName) {
            args.putString(MODULE_SHORT_NAME_ARG, moduleShortName);
            return this;
        }

        public FragmentBuilder_ subModuleId(int subModuleId) {
            args.putInt(SUB_MODULE_ID_ARG, subModuleId);
            return this;
        }
    }
}
