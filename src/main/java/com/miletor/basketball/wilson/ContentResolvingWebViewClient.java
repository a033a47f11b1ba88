package com.miletor.basketball.wilson;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.FileNotFoundException;

/**
 * A web view client that lets the app's pages show content:// addresses, such as the player's
 * photo, by reading them through the context's content resolver.
 */
public class ContentResolvingWebViewClient extends WebViewClient {

    public static final String TAG = ContentResolvingWebViewClient.class.getSimpleName();

    protected final WebView webView;
    protected final Context context;

    public ContentResolvingWebViewClient(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // The scheme test is an exact, case-sensitive match; a content address that fails to open
        // is logged and falls through to the default response below.
        if ("content".equals(uri.getScheme())) {
            try {
                // No encoding is given (null); the web view reads the page data from the opened
                // stream.
                return new WebResourceResponse(context.getContentResolver().getType(uri), null,
                        context.getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                Log.e(TAG, "No content at " + uri);
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
