package com.miletor.basketball.wilson;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that takes its typeface and size from the fonts entry its layout's font attribute names.
 */
public class FontifiedButton extends Button {

    public FontifiedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        WilsonApplication.getFontifiedAttributeHandler().applyFont(this, attrs,
                R.styleable.com_miletor_basketball_wilson_FontifiedButton,
                R.styleable.com_miletor_basketball_wilson_FontifiedButton_font);
    }
}
