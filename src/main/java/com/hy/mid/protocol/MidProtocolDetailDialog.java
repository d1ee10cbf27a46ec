/*
 * Shows the protocol page in a full-screen translucent dialog: a centered white rounded card holds
 * a WebView and a small back button in its top-left corner that dismisses the dialog. The
 * constructor builds the whole view tree, applies the display-cutout setup and starts loading the
 * cached protocol URL with a language query, so loading begins when the dialog is created, before
 * show. show() sets FLAG_NOT_FOCUSABLE around the platform show, then keeps clearing it after
 * every global layout.
 */
package com.hy.mid.protocol;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hy.mid.MidCache;
import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;
import com.hy.mid.ResourceManager;

public class MidProtocolDetailDialog extends Dialog {
    private final Context context;
    private final RelativeLayout rootLayout;
    private LinearLayout contentLayout;

    public MidProtocolDetailDialog(Context context) {
        // The full-screen translucent theme without a title bar lets the centered card float over
        // the screen behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        rootLayout = new RelativeLayout(context);
        rootLayout.setGravity(Gravity.CENTER);
        setContentView(rootLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Applied in the constructor, so the window attributes are in place before the first show.
        applyCutoutMode();
        initViews(context);
    }

    private void initContent(Context context){
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The card is a fixed 330 x 330 dp square with a white background and a 20 px corner
        // radius; setCornerRadius takes pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(330), dpToPx(330));
        contentLayout.setLayoutParams(params);
        contentLayout.setBackground(createRoundBackground(Color.WHITE, 20));

        RelativeLayout mainLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        WebView webView = new WebView(context);
        mainLayout.setBackground(createRoundBackground(Color.WHITE, 20));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, not converted through dpToPx.
        layoutParams.bottomMargin=20;
        layoutParams.topMargin=20;
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        super.onPageFinished(webView, s);
                        // The loading state in MidUtils ends when the page finishes;
                        // onReceivedError ends it too, after a toast.
                        MidUtils.getInstance().loadingEnd();
                    }

                    @Override
                    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                        super.onPageStarted(webView, s, bitmap);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // Any load error shows the text stored under the resource key "timeout".
                        MidUtils.showToast(MidProtocolDetailDialog.this.context, ResourceManager.getInstance().getString("timeout"));
                        MidUtils.getInstance().loadingEnd();
                    }

                    // Every navigation is loaded in this same WebView and reported as handled, so
                    // links stay inside the dialog.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        MidLog.dumpD("web pay: " + url);
                        view.loadUrl(url);
                        return true;
                    }
                });
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                // Downloads are not saved; the URL is handed to an ACTION_VIEW intent started from
                // the dialog's context.
                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                });
                MidLog.dumpD("ProtocolUrl:"+MidCache.ProtocolUrl+("?lang=")+MidCache.Language);
                // With a cached protocol URL U and language en, this loads U?lang=en.
                webView.loadUrl(MidCache.ProtocolUrl+("?lang=")+MidCache.Language);
                webView.requestFocus();
                mainLayout.addView(webView, layoutParams);

        RelativeLayout titleLayout = new RelativeLayout(this.context);
        // The back button is a 15 x 20 dp view showing btn_back.png, placed 10 dp from the top and
        // left edges; tapping it dismisses the dialog.
        titleLayout.setBackground(ResourceManager.getInstance().getDrawable("btn_back.png"));
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MidLog.dumpD("UI_WEBVIEW back:");
                dismiss();
            }
        });
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(dpToPx(15),dpToPx(20));
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayoutParams.topMargin = dpToPx(10);
        titleLayoutParams.leftMargin = dpToPx(10);
        mainLayout.addView(titleLayout,titleLayoutParams);
        contentLayout.addView(mainLayout, relLayoutParams);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // 显示前暂时设为不可获取焦点
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );

            super.show();

            // 显示后恢复可获取焦点
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Each call to show registers another layout listener; none are removed.
            keepFullscreenFlag(window);
        }
    }

    private void applyCutoutMode() {
        Window window = getWindow();
        // Only on API 28 and later: content extends into the short-edge cutout and lays out behind
        // the status bar. Older versions skip both.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);

            // 内容布局延伸到状态栏下方
            View decorView = window.getDecorView();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(flags);
        }
    }

    private void keepFullscreenFlag(Window window) {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 每次布局后再次清除不可获取焦点标志
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
        );
    }

    private void initViews(Context context) {
        initContent(context);
        rootLayout.addView(contentLayout);
        // The back key and outside touches do not dismiss the dialog; the back button view or code
        // must call dismiss.
        setCancelable(false);
    }

    private static GradientDrawable createRoundBackground(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 330 dp at density 2.0 gives 660.5, truncated to
        // 660; at density 1.5 it gives 495.5, truncated to 495.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
