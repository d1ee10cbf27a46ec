/*
 * Hosts a configured WebView inside a frame that either joins a given parent container or, on the
 * first load, is added to the Activity's content. Loading a URL or HTML, sizing the WebView and
 * closing are all turned into Handler messages on the main looper and applied in dispatchMessage
 * in the order they were sent, so callers need not be on the UI thread. Navigation requests pass
 * through the embedded WebViewClient. It first offers URLs to the single shared JS scheme
 * callback, lets http, https and ftp URLs load normally, and opens every other scheme through an
 * ACTION_VIEW intent. Page events and app-open results go to the optional page-load callback.
 */
package com.hy.mid.mwv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Map;

public final class MidWebView extends FrameLayout implements IMidWebView {
  /**
   * JS事件回调设置是否设置为所有schema都拦截 true拦截，不执行webview默认处理逻辑,false 不拦截，执行webview默认逻辑
   */
  private boolean allSchemeEnabled = false;

  /**
   * Assigned only in initWebView, which the constructor calls once.
   */
  private WebView webView;
  /**
   * Assigned when RealWebView is constructed; onActivityResult forwards to it.
   */
  private MidWebChromeClient chromeClient;
  private IMidPageLoadCallback pageLoadCallback;
  /**
   * One callback shared by the all-scheme and custom-scheme paths; whichever setter runs last
   * replaces it for both.
   */
  private IMidJSSchemeCallback jsSchemeCallback;
  /**
   * Set only by the parent-taking constructor; when present, attachToActivity does nothing and
   * removeSelf removes this view from it.
   */
  private ViewGroup parentContainer;

  /**
   * Bound to the main looper, so every posted load, layout and close runs on the UI thread.
   */
  private final Handler handler;
  /**
   * A field initializer runs before the constructor body, so this client already exists when
   * initWebView builds RealWebView, which installs it.
   */
  private final WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Images from the network were held back while the page loaded; now they load.
      view.getSettings().setBlockNetworkImage(false);
      if (pageLoadCallback != null) {
        pageLoadCallback.onPageFinished(url);
      }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      if (pageLoadCallback != null) {
        pageLoadCallback.onPageStarted(url, favicon);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      if (pageLoadCallback != null) {
        pageLoadCallback.onReceivedError(errorCode, description, failingUrl);
      }
    }

    // With all-scheme mode on, every URL is claimed: the callback's return value decides, and
    // without a callback the URL is swallowed by returning true. With it off, this returns false
    // so the custom scheme check runs next.
    private boolean handleAllScheme(String url) {
      if (allSchemeEnabled) {
        if (jsSchemeCallback != null) {
          return jsSchemeCallback.onResult(url);
        } else {
          return true;
        }
      }
      return false;
    }

    private boolean handleCustomScheme(String url) {
      URI uri = URI.create(url);
      if (uri != null && uri.getScheme().equals(jsScheme)) {
        if (jsSchemeCallback != null) {
          return jsSchemeCallback.onResult(url);
        } else {
          return true;
        }
      }

      return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      try {
        // 只要处理所有jscallback的消息，都认为被webview消费掉了，不让webview处理，同时也只能有一个jscallback
        if (handleAllScheme(url) || handleCustomScheme(url)) {
          return true;
        }
      } catch (Exception e) {
        // A failed parse skips both scheme checks and falls through to the default handling below.
        Log.d("MS.webview", "Failed to create URI from url");
      }

      // Reached when neither scheme check claimed the URL. An https URL gets the default handling,
      // so the WebView loads it; tel:123 is opened externally and true is returned, so the WebView
      // does not try to load it.
      boolean result = true;
      // The ftp test has no colon, so any URL starting with those three letters counts.
      if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp")) {
        result = super.shouldOverrideUrlLoading(view, url);
      } else {
        openExternalApp(url);
      }
      return result;
    }

    // Fires ACTION_VIEW for the URL from this view's context; if starting it throws, for example
    // when no app handles the URL, opened stays false. The page-load callback hears the outcome
    // either way.
    private void openExternalApp(String url) {
      boolean opened = false;
      try {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
        opened = true;
      } catch (Exception e) {
        // 打开失败时只回调结果
      }

      if (pageLoadCallback != null) {
        pageLoadCallback.onOpenApp(opened, url);
      }
    }
  };
  /**
   * Scheme matched by handleCustomScheme; setJavascriptInterfaceScheme stores null as an empty
   * string.
   */
  private String jsScheme = "";

  public MidWebView(Context context) {
    super(context);

    // 先加一个子View，等到setWebViewRect的时候更新width，height
    initWebView();

    // Created after initWebView, which posts nothing, so this final field is set before any public
    // method can post to it.
    handler = new WebViewHandler(this, Looper.getMainLooper());
  }

  /**
   * Adds itself to the parent, filling it, and remembers the parent so later loads do not attach
   * to the Activity and close removes the view from here.
   */
  public MidWebView(ViewGroup parent) {
    this(parent.getContext());
    parentContainer = parent;
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    parent.addView(this, layoutParams);
  }

  /**
   * Runs on the main thread from dispatchMessage; null headers select the one-argument loadUrl.
   */
  private void setUrl(WebViewUrl webViewUrl) {
    if (webView != null) {
      if (webViewUrl.headers == null) {
        webView.loadUrl(webViewUrl.url);
      } else {
        webView.loadUrl(webViewUrl.url, webViewUrl.headers);
      }
    }
  }

  @Override
  public void addView(View view, ViewGroup.LayoutParams params) {
    super.addView(view, params);
  }

  /**
   * Only posts a message; the view is detached later on the main thread by removeSelf.
   */
  @Override
  public final void close() {
    handler.sendEmptyMessage(HANDLER_CLOSE);
  }

  /**
   * Packs the arguments into WebViewData so the load runs on the main looper; that step also
   * attaches the view to the Activity when it has no parent.
   */
  @Override
  public final void loadData(String baseUrl, String data, String mimeType, String encoding) {
    Message threadMessager =
        handler.obtainMessage(HANDLER_LOAD_DATA, new WebViewData(baseUrl, data, mimeType, encoding));
    handler.sendMessage(threadMessager);
  }

  @Override
  public final void loadUrl(String url) {
    loadUrl(url, null);
  }

  /**
   * Posted like loadData; loadUrl(url) reaches here with null headers.
   */
  @Override
  public void loadUrl(String url, Map<String, String> headers) {
    Message threadMessager = handler.obtainMessage(HANDLER_LOAD_URL, new WebViewUrl(url, headers));
    handler.sendMessage(threadMessager);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (chromeClient != null) {
      chromeClient.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
  }

  @Override
  public void setPageLoadCallback(IMidPageLoadCallback pageLoadCallback) {
    this.pageLoadCallback = pageLoadCallback;
  }

  /**
   * Toggles claiming of every URL without touching the stored callback, so any earlier callback
   * stays in use.
   */
  @Override
  public void setJavascriptInterfaceAllScheme(boolean enable) {
    allSchemeEnabled = enable;
  }

  /**
   * Turns all-scheme mode on and replaces the shared callback.
   */
  @Override
  public void setJavascriptInterfaceAllScheme(IMidJSSchemeCallback callback) {
    allSchemeEnabled = true;
    jsSchemeCallback = callback;
  }

  @Override
  public final void setJavascriptInterfaceScheme(String scheme) {
    jsScheme = scheme == null ? "" : scheme;
  }

  /**
   * Sets the scheme and replaces the shared callback, which all-scheme mode also uses.
   */
  @Override
  public final void setJavascriptInterfaceScheme(String scheme, IMidJSSchemeCallback callback) {
    setJavascriptInterfaceScheme(scheme);
    jsSchemeCallback = callback;
  }

  /**
   * Example: (10, 20, 300, 400) places the WebView 10 px from the left and 20 px from the top of
   * this frame with a fixed size of 300 x 400 px, applied later on the main thread.
   */
  @Override
  public final void setWebViewRect(int left, int top, int maxWidth, int maxHeight) {
    Message threadMessager =
        handler.obtainMessage(HANDLER_SET_WEBVIEW_RECT, new WebViewRect(left, top, maxWidth, maxHeight));
    handler.sendMessage(threadMessager);
  }

  /**
   * Needs the context to be an Activity when no parent exists. Runs after each load; once added,
   * getParent is non-null, so later loads do not add the view again.
   */
  private void attachToActivity() {
    if (getParent() == null && parentContainer == null) {
      // 没有父挂载的时候，挂载到activity上
      Activity act = (Activity) getContext();
      act.addContentView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));
    }
  }

  /**
   * A GradientDrawable background set to transparent with alpha zero lets whatever lies behind the
   * frame show through.
   */
  private void initWebView() {
    webView = new RealWebView(getContext());
    webView.setBackground(new GradientDrawable());
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.getBackground().setAlpha(0);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    addView(webView, layoutParams);
  }

  private void loadDataInternal(String baseUrl, String data, String mimeType, String encoding) {
    if (webView != null) {
      webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
    }
  }

  /**
   * Builds fresh params on each call; the explicit width and height replace WRAP_CONTENT, and the
   * gravity anchors the margins at the top-left corner.
   */
  private void setWebViewLayout(int left, int top, int maxWidth, int maxHeight) {
    if (webView != null) {
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
          FrameLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.leftMargin = left;
      layoutParams.topMargin = top;
      layoutParams.width = maxWidth;
      layoutParams.height = maxHeight;
      layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      webView.setLayoutParams(layoutParams);
    }
  }

  /**
   * Prefers the remembered container over the current parent; with neither, nothing happens.
   */
  private void removeSelf() {
    ViewGroup parent = parentContainer == null ? (ViewGroup) getParent(): parentContainer;
    if (parent != null) {
      parent.removeView(this);
    }
  }

  /**
   * Main-thread side of every posted call; unknown message codes are only logged.
   */
  private void dispatchMessage(Message msg) {
    switch (msg.what) {
    case HANDLER_LOAD_URL:
      if (msg.obj instanceof WebViewUrl) {
        setUrl((WebViewUrl) msg.obj);
      }
      // Attaching after the load starts means a view with no parent joins the Activity content on
      // its first load.
      attachToActivity();
      break;
    case HANDLER_LOAD_DATA:
      if (msg.obj instanceof WebViewData) {
        WebViewData webViewData = (WebViewData) msg.obj;
        loadDataInternal(webViewData.baseUrl, webViewData.data, webViewData.mimeType, webViewData.encoding);
      }
      attachToActivity();
      if (msg.obj instanceof WebViewRect) {
        WebViewRect webViewRect = (WebViewRect) msg.obj;
        setWebViewLayout(webViewRect.left, webViewRect.top, webViewRect.maxWidth, webViewRect.maxHeight);
      }
      break;
    case HANDLER_SET_WEBVIEW_RECT:
      if (msg.obj instanceof WebViewRect) {
        WebViewRect webViewRect = (WebViewRect) msg.obj;
        setWebViewLayout(webViewRect.left, webViewRect.top, webViewRect.maxWidth, webViewRect.maxHeight);
      }
      break;
    case HANDLER_CLOSE:
      removeSelf();
      break;
    default:
      Log.d("MS.webview", "WebViewHandler,handler what Undefined：" + msg.what);
      break;
    }
  }

  /**
   * Payload for HANDLER_LOAD_DATA, carrying the four loadData arguments to the main thread.
   */
  private static final class WebViewData {
    public String baseUrl;
    public String data;
    public String encoding;
    public String mimeType;

    @SuppressWarnings("hiding")
    public WebViewData(String baseUrl, String data, String mimeType, String encoding) {
      this.baseUrl = baseUrl;
      this.data = data;
      this.mimeType = mimeType;
      this.encoding = encoding;
    }
  }

  /**
   * Payload for HANDLER_SET_WEBVIEW_RECT; all values are pixels.
   */
  private static final class WebViewRect {
    public int left;
    public int top;
    public int maxWidth;
    public int maxHeight;

    public WebViewRect(int left, int top, int maxWidth, int maxHeight) {
      this.left = left;
      this.top = top;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
    }
  }

  /**
   * Payload for HANDLER_LOAD_URL; headers may be null.
   */
  private static final class WebViewUrl {
    public String url;
    public Map<String, String> headers;

    @SuppressWarnings("hiding")
    public WebViewUrl(String url, Map<String, String> headers) {
      this.url = url;
      this.headers = headers;
    }
  }

  /**
   * Message codes switched on in dispatchMessage; each must stay distinct.
   */
  private static final int HANDLER_LOAD_URL = 1;
  private static final int HANDLER_LOAD_DATA = 2;
  private static final int HANDLER_CLOSE = 3;
  private static final int HANDLER_SET_WEBVIEW_RECT = 4;
  /**
   * Forwards every message to the view's dispatchMessage on the main looper.
   */
  private static class WebViewHandler extends Handler {
    private final MidWebView webView;

    WebViewHandler(MidWebView webView, Looper mainLooper) {
      super(mainLooper);
      this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
      webView.dispatchMessage(msg);
    }
  }

  /**
   * An inner class, so its constructor can install the outer webViewClient and assign the outer
   * chromeClient.
   */
  private class RealWebView extends WebView {
    @SuppressWarnings("deprecation")
    public RealWebView(Context context) {
      super(context);
      setFocusable(true);
      setFocusableInTouchMode(true);
      getSettings().setSupportZoom(false);
      getSettings().setDomStorageEnabled(true);
      getSettings().setLoadsImagesAutomatically(true);
      getSettings().setBlockNetworkImage(true); // 阻止图片的网络下载
      getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      // Prepends a fixed token to the platform's default user agent.
      String userAgent = "MidSdkBrowser/20211210" + " " + getSettings().getUserAgentString();
      getSettings().setUserAgentString(userAgent);
      getSettings().setJavaScriptEnabled(true);
      try {
        // Looked up by reflection so a missing method only logs; it removes the JavaScript
        // interface registered under that name.
        Method m = getClass().getMethod("removeJavascriptInterface", String.class);
        m.invoke(this, "searchBoxJavaBridge_");
      } catch (Exception e) {
        Log.d("MS.webview", "This API level do not support `removeJavascriptInterface`");
      }
      setWebViewClient(webViewClient);
      // The cast requires the context to be an Activity and throws otherwise.
      chromeClient = new MidWebChromeClient((Activity) getContext(), this);
      setWebChromeClient(chromeClient);
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
  }

}
