/*
 * Wires HeightPicker. Each constructor registers the view for view-change callbacks, and
 * onFinishInflate inflates the height picker layout and fires them. onViewChanged then binds the
 * feet and inches pickers and calls setMinMax before startListening. The three build factories
 * mirror the constructors and call onFinishInflate themselves, so the pickers are bound and
 * configured on return. HeightPicker.init must come after this, since it reads and writes the
 * bound pickers.
 */
package com.miletor.basketball.wilson.profileeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.miletor.basketball.wilson.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeightPicker_ extends HeightPicker implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeightPicker_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public HeightPicker_(Context context) {
        super(context);
        init_();
    }

    public HeightPicker_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static HeightPicker build(Context context) {
        HeightPicker_ instance = new HeightPicker_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures the layout is inflated and the pickers bound only once, even if
        // onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.height_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only during registration, then restored, so this
        // listener attaches to this instance's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller expecting the wrong view type fails with
        // ClassCastException at its own assignment.
        return (T) findViewById(id);
    }

    public static HeightPicker build(Context context, AttributeSet attrs) {
        HeightPicker_ instance = new HeightPicker_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HeightPicker build(Context context, AttributeSet attrs, int defStyle) {
        HeightPicker_ instance = new HeightPicker_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        feet = ((NumberPicker) hasViews.internalFindViewById(R.id.feet));
        inches = ((NumberPicker) hasViews.internalFindViewById(R.id.inches));
        // Ranges are set before the listener is attached, so the pickers are limited to 3–7 feet
        // and 0–11 inches before any change is reported.
        setMinMax();
        startListening();
    }

}
