/*
 * Full-screen dialog that plays an HTML animation from the app's assets in a WebView and reports
 * cancellation to a callback. The callback comes either from setCallback or from the fragment
 * arguments under DISMISS_CALLBACK. The page's startAnimation() is called when loading finishes
 * and again right after show. On cancel, stopAnimation() is called before the callback's onClose.
 */
package com.miletor.basketball.wilson.ingame;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.wilson.viewcontroller.InGameDelegate;

import java.io.Serializable;

public class ActivateBallDialogFragment extends DialogFragment {

    public static final String DISMISS_CALLBACK = "activateBallDialogDismissCallback";

    private AndroidEventService eventService = WilsonApplication.getEventService();

    private InGameDelegate inGameDelegate = WilsonApplication.getInGameDelegate();

    private ActivateBallDismissCallback callback;

    public void setCallback(ActivateBallDismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);

        if (getArguments() != null) {
            // Replaces any callback given through setCallback, even with null when the arguments
            // exist but lack the key; the cast fails if the stored value is some other type.
            callback = (ActivateBallDismissCallback) getArguments().get(DISMISS_CALLBACK);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title
        dialog.setContentView(R.layout.fragment_activate_ball_dialog);
        // With the WebView's own transparent background, this lets the animation appear over
        // whatever lies beneath the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WebView vw = (WebView) dialog.findViewById(R.id.activateBallWebView);
        vw.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Waiting for onPageFinished means the page's script has loaded before its
                // function is called.
                view.evaluateJavascript("startAnimation()", null);
            }
        });

        vw.setBackgroundColor(Color.TRANSPARENT);
        // Needed for the evaluateJavascript calls that drive the page's start and stop functions.
        vw.getSettings().setJavaScriptEnabled(true);
        vw.loadUrl("file:///android_asset/anim/tours/bounce_to_activate_tour.html");

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        WebView vw = (WebView) ((Dialog) dialog).findViewById(R.id.activateBallWebView);
        vw.evaluateJavascript("stopAnimation()", null);

        // onCancel runs only when the dialog is cancelled (back press or touch outside, as
        // setCancelable allows), not on a plain dismiss, so onClose fires only then.
        callback.onClose();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Forces the show transaction to complete now so getDialog returns the created dialog
        // instead of null on the next line.
        manager.executePendingTransactions();
        WebView vw = (WebView) getDialog().findViewById(R.id.activateBallWebView);
        // At this point the page may still be loading, which is why onPageFinished starts the
        // animation as well.
        vw.evaluateJavascript("startAnimation()", null);
    }

    /**
     * Serializable so an instance can be stored in the fragment's arguments Bundle under
     * DISMISS_CALLBACK and read back in onCreate.
     */
    public interface ActivateBallDismissCallback extends Serializable {
        void onClose();
    }

}
