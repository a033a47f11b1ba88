package com.miletor.basketball.wilson.profileeditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.miletor.basketball.wilson.R;

/**
 * A dialog that prompts the user for a height in feet and inches.
 *
 */
public class HeightPickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        HeightPicker.OnHeightChangedListener {

    /**
     * Always the HeightPicker found in the dialog layout. Both constructors set it.
     */
    private final HeightPicker mHeightPicker;
    private final OnHeightSetListener mCallback;

    /**
     * The callback interface used to indicate the user is done filling in the height they want to
     * set.
     *
     */
    public interface OnHeightSetListener {

        /**
         * @param view
         *            The view associated with this listener.
         * @param feet
         *            The feet that was set.
         * @param inches
         *            The inches that was set.
         */
        void onHeightSet(HeightPicker view, int feet, int inches);
    }

    /**
     * @param context
     *            Parent.
     * @param callBack
     *            How parent is notified.
     * @param feet
     *            The initial feet.
     * @param inches
     *            The initial inches.
     */
    public HeightPickerDialog(Context context, OnHeightSetListener callBack, int feet, int inches) {
        // Theme 0 selects the default dialog theme for the context.
        this(context, 0, callBack, feet, inches);
    }

    /**
     * @param context
     *            Parent.
     * @param theme
     *            the theme to apply to this dialog
     * @param callBack
     *            How parent is notified.
     * @param feet
     *            The initial feet.
     * @param inches
     *            The initial inches.
     */
    public HeightPickerDialog(Context context, int theme, OnHeightSetListener callBack, int feet, int inches) {
        super(context, theme);
        mCallback = callBack;

        // The dialog's own context carries the applied theme, so the button text and the layout
        // use it.
        Context themeContext = getContext();
        setButton(BUTTON_POSITIVE, themeContext.getText(R.string.profileeditor_okay), this);
        // Zero means no icon.
        setIcon(0);

        LayoutInflater inflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed because the dialog supplies the container through setView.
        View view = inflater.inflate(R.layout.height_picker_dialog, null);
        setView(view);
        // The layout must contain a HeightPicker with id heightPicker, otherwise the cast or the
        // init call fails.
        mHeightPicker = (HeightPicker) view.findViewById(R.id.heightPicker);
        // The dialog listens only to satisfy init. The height is read when the button is pressed,
        // not on every change.
        mHeightPicker.init(feet, inches, this);
    }

    @Override
    public void onHeightChanged(View view, int feet, int inches) {
        // Do nothing.
    }

    /**
     * Only the positive button is registered, so every click here means the user confirmed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mCallback != null) {
            // Clearing focus lets a picker that is still being edited commit its value before feet
            // and inches are read.
            mHeightPicker.clearFocus();
            mCallback.onHeightSet(mHeightPicker, mHeightPicker.getFeet(),
                    mHeightPicker.getInches());
        }
    }
}
