package com.miletor.basketball.wilson;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Applies a layout's font attribute: a reference to one of the R.array.fonts entries.
 */
public class FontifiedAttributeHandler {

    private final Context context;

    public FontifiedAttributeHandler(Context context) {
        this.context = context;
    }

    /**
     * A view whose attributes name no font keeps its own.
     */
    public void applyFont(TextView view, AttributeSet attrs, int[] styleable, int fontIndex) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        int font = a.getResourceId(fontIndex, 0);
        a.recycle();
        if (font != 0) {
            WilsonApplication.getFonts().setFontToView(font, view);
        }
    }
}
