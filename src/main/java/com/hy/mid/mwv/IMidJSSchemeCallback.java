package com.hy.mid.mwv;

/**
 * Hears the URLs the page navigates to under the watched scheme.
 */
public interface IMidJSSchemeCallback {
    /**
     * @return true when the URL is consumed and the WebView must not load it
     */
    boolean onResult(String url);
}
