package com.miletor.basketball.wilson.play;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView draws no page; here capturePicture gives a picture of the view's size, as the page would fill it. */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    @RealObject
    private WebView realWebView;

    @Implementation
    protected Picture capturePicture() {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(Math.max(realWebView.getWidth(), 1), Math.max(realWebView.getHeight(), 1));
        canvas.drawColor(Color.WHITE);
        picture.endRecording();
        return picture;
    }
}
