package com.miletor.basketball.wilson.profileeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.miletor.basketball.wilson.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Feet and inches number pickers backed by a Height value. The listener is told after each change.
 */
@EViewGroup(R.layout.height_picker)
public class HeightPicker extends FrameLayout {

    @ViewById
    NumberPicker feet;

    @ViewById
    NumberPicker inches;

    private OnHeightChangedListener mCallback;

    Height height;

    public int getFeet() {
        return height.feet;
    }

    public int getInches() {
        return height.inches;
    }

    /**
     * The callback used to indicate the user changed the height.
     */
    interface OnHeightChangedListener {

        /**
         * @param view
         *            The view associated with this listener.
         * @param feet
         *            The current feet
         * @param inches
         *            The current inches
         */
        void onHeightChanged(View view, int feet, int inches);
    }

    public HeightPicker(Context context) {
        this(context, null);
    }

    public HeightPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HeightPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Allows 3 to 7 feet and 0 to 11 inches. init keeps the height that the pickers show for
     * arguments outside these ranges.
     */
    @AfterViews
    void setMinMax() {
        feet.setMinValue(3);
        feet.setMaxValue(7);
        inches.setMinValue(0);
        inches.setMaxValue(11);
    }

    /**
     * One listener serves both pickers and keeps the other picker's current part. height must
     * already be set by init, otherwise a user change throws.
     */
    @AfterViews
    void startListening() {
        NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Height tempHeight;
                if (picker == feet)
                    tempHeight = new Height(newVal, height.inches);
                else if (picker == inches)
                    tempHeight = new Height(height.feet, newVal);
                else
                    throw new IllegalArgumentException();
                // Stores first, then syncs both pickers, then notifies, so the callback reads the
                // new height.
                setHeight(tempHeight);
                updatePickers();
                notifyHeightChanged();
            }
        };

        feet.setOnValueChangedListener(valueChangeListener);
        inches.setOnValueChangedListener(valueChangeListener);
    }

    /**
     * Used to initialize the height pickers.
     * 
     * @param feet
     *            The initial feet.
     * @param inches
     *            The initial inches.
     * @param callback
     *            How the user is notified when the height is changed.
     */
    public void init(int feet, int inches, OnHeightChangedListener callback) {
        setHeight(feet, inches);
        updatePickers();
        setHeight(this.feet.getValue(), this.inches.getValue());
        mCallback = callback;
    }

    private void updatePickers() {
        feet.setValue(height.feet);
        inches.setValue(height.inches);
    }

    private void setHeight(int feet, int inches) {
        setHeight(new Height(feet, inches));
    }

    private void setHeight(Height height) {
        this.height = height;
    }

    /**
     * The accessibility event is always sent. The callback is optional.
     */
    private void notifyHeightChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (mCallback != null) {
            mCallback.onHeightChanged(this, getFeet(), getInches());
        }
    }
}
