/*
 * Checked text view for a module group header. After view setup it applies bold, centered,
 * all-caps text with vertical padding from resources. bind then sets the module's localized name
 * and a background that depends on whether the group is expanded.
 */
package com.miletor.basketball.wilson.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.model.GameModule;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.res.DrawableRes;

@EView
public class GameListGroupView extends CheckedTextView {

    @DrawableRes(R.drawable.courttexture_background)
    Drawable background;

    @DimensionPixelSizeRes(R.dimen.game_list_vertical_padding)
    int verticalPadding;

    public GameListGroupView(Context context) {
        super(context);
    }

    @AfterViews
    void setLayoutProperties() {
        setAllCaps(true);
        // setTextSize(float) takes scaled pixels, so this is 28sp.
        setTextSize(28f);
        setPadding(0, verticalPadding, 0, verticalPadding);
        setGravity(Gravity.CENTER);
        setTypeface(null, Typeface.BOLD);
    }

    public void bind(GameModule module, boolean isExpanded) {
        // Uses the same "_name" resource lookup as the list adapter; the background is set on
        // every bind, red when expanded and the court texture otherwise, so a reused view never
        // keeps the old state.
        setText(WilsonApplication.getResourceHelper().getStringResource(module.getAbbr() + "_name"));
        if (isExpanded) {
            setBackgroundColor(Color.RED);
        } else {
            setBackground(background);
        }
    }

}
