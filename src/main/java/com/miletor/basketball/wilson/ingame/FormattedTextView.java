/*
 * The formatter can be swapped at runtime with setFormatter. Text that is already shown is not
 * reformatted, and only later setText calls pass through the new formatter. A null formatter turns
 * formatting off.
 */
package com.miletor.basketball.wilson.ingame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * TextView that passes every non-null setText through a java.text.Format. By default it uses a
 * pass-through that appends the text's toString.
 */
public class FormattedTextView extends TextView {
    private static final String TAG = FormattedTextView.class.getSimpleName();
    private Format formatter;

    public FormattedTextView(Context context) {
        super(context);
        // TextView's constructor can already call setText while formatter is still null, so any
        // initial text from attributes is shown unformatted.
        this.formatter = new PassthruFormat();
    }

    public FormattedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.formatter = new PassthruFormat();
    }

    public FormattedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.formatter = new PassthruFormat();
    }


    private static class PassthruFormat extends Format {
        protected PassthruFormat() {
        }

        @Override
        public StringBuffer format(Object o, StringBuffer stringBuffer, FieldPosition fieldPosition) {
            Log.d(TAG, "Passthru format");
            return stringBuffer.append(o.toString());
        }

        @Override
        public Object parseObject(String s, ParsePosition parsePosition) {
            // Parsing is not supported: this always returns null and leaves the position
            // unchanged.
            return null;
        }
    }

    public Format getFormatter() {
        return formatter;
    }

    public void setFormatter(Format formatter) {
        this.formatter = formatter;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Log.d(TAG, "settext");
        if (formatter == null || text == null) {
            super.setText(text, type);
        } else {
            // Format.format(Object) returns a String, so spans in a styled CharSequence are lost;
            // with the pass-through, "abc" is shown as "abc".
            super.setText(formatter.format(text), type);
        }
    }
}
