/*
 * Keeps at most one pending file callback. onShowFileChooser stores it and launches the chooser,
 * and onActivityResult answers it and drops it.
 */
package com.hy.mid.mwv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets a page pick files (uploads in the customer service chat): the chooser runs as an activity
 * for result, and its answer comes back through onActivityResult.
 */
public class MidWebChromeClient extends WebChromeClient {
    /**
     * The host activity must pass this code through unchanged, because any other code is ignored.
     */
    public static final int REQUEST_FILE_CHOOSER = 10001;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public MidWebChromeClient(Activity activity, WebView webView) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) {
            // A request that is still waiting is answered with null before being replaced, so it
            // is not left open.
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (Exception e) {
            // If the chooser cannot start, the page is answered with null at once.
            filePathCallback = null;
            callback.onReceiveValue(null);
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        // Cleared so that a repeated result cannot answer twice.
        filePathCallback = null;
    }
}
