/*
 * Subclass of IncorrectEmailPasswordDialogFragment that supplies and binds its view. onCreate
 * registers this object with a notifier that is current only during the base onCreate.
 * onCreateView inflates incorrect_email_password when the base returns no view. onViewCreated
 * fires the notifier, so onViewChanged fills incorrectEmailPwdTv and okayButton, wires the okay
 * button to okayBtnPressed and calls setFonts. onDestroyView clears the view references so the
 * destroyed view is not held.
 */
package com.miletor.basketball.wilson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IncorrectEmailPasswordDialogFragment_ extends IncorrectEmailPasswordDialogFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be put back after
        // super.onCreate; while this one is current, listeners registered during creation attach
        // to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup returns
        // null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.incorrect_email_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        incorrectEmailPwdTv = null;
        okayButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * build returns this subclass carrying the builder's arguments, so the view binding above runs
     * for fragments made through the builder.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and for the okay button it also
        // means no click listener is set.
        incorrectEmailPwdTv = (TextView) hasViews.internalFindViewById(R.id.incorrect_email_password_textView);
        okayButton = (Button) hasViews.internalFindViewById(R.id.incorrect_email_password_okay_btn);
        View view_okay = (View) hasViews.internalFindViewById(R.id.incorrect_email_password_okay_btn);
        if (view_okay != null) {
            view_okay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    IncorrectEmailPasswordDialogFragment_.this.okayBtnPressed();
                }
            });
        }
        setFonts();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IncorrectEmailPasswordDialogFragment> {

        @Override
        public IncorrectEmailPasswordDialogFragment build() {
            IncorrectEmailPasswordDialogFragment_ fragment_ = new IncorrectEmailPasswordDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
