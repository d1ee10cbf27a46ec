/*
 * Implementations take loading, layout, closing and scheme hooks through one interface, so hosts
 * need no WebView of their own.
 */
package com.hy.mid.mwv;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * A web page view that hosts can drive from any thread: loading, layout, closing and the JS scheme
 * callbacks.
 */
public interface IMidWebView {
    void addView(View view, ViewGroup.LayoutParams params);

    void close();

    void loadData(String baseUrl, String data, String mimeType, String encoding);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> headers);

    /**
     * Hosts forward activity results here; MidWebChromeClient.onActivityResult takes the same
     * three arguments for its file chooser.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setBackgroundColor(int color);

    void setLayoutParams(ViewGroup.LayoutParams params);

    void setPageLoadCallback(IMidPageLoadCallback pageLoadCallback);

    void setJavascriptInterfaceAllScheme(boolean enable);

    void setJavascriptInterfaceAllScheme(IMidJSSchemeCallback callback);

    void setJavascriptInterfaceScheme(String scheme);

    /**
     * A true return from the callback stops the WebView from loading that URL.
     */
    void setJavascriptInterfaceScheme(String scheme, IMidJSSchemeCallback callback);

    void setWebViewRect(int left, int top, int maxWidth, int maxHeight);
}
