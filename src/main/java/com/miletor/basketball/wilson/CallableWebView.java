package com.miletor.basketball.wilson;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that carries the script to call on its page (javascript) and the data that script
 * takes (data), both settable from the layout.
 */
public class CallableWebView extends WebView {

    private String data;
    private String javascript;

    public CallableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_miletor_basketball_wilson_CallableWebView);
        data = a.getString(R.styleable.com_miletor_basketball_wilson_CallableWebView_data);
        javascript = a.getString(R.styleable.com_miletor_basketball_wilson_CallableWebView_javascript);
        a.recycle();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getJavascript() {
        return javascript;
    }

    public void setJavascript(String javascript) {
        this.javascript = javascript;
    }
}
