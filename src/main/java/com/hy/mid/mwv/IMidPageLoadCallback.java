/*
 * Implementations get load start, load finish and load error events for the page, plus the outcome
 * of each link handed to another app.
 */
package com.hy.mid.mwv;

import android.graphics.Bitmap;

/**
 * Hears page loads and the links handed to other apps.
 */
public interface IMidPageLoadCallback {
    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onOpenApp(boolean opened, String url);
}
