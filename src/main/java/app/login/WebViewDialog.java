/*
 * Dimmed full-screen dialog that holds a fixed-size white card, with a web page on top and a close
 * button below it. The constructor stores the url and builds the card. It then fills the card in
 * order: initWebView adds the page area and addCloseButton adds the button row under it. The
 * WebView runs JavaScript, keeps DOM storage and handles link clicks itself.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hy.mid.ContextUtil;

import app.widget.ShapeFactory;

public class WebViewDialog extends Dialog {


    /**
     * Card size in dp. The page takes 390 dp of the 430 in portrait (330 in landscape), and the
     * button row fills the rest.
     */
    private final int dialogWidth = 350;
    private final int dialogHeight = 430;
    private String url;
    private Context context;


    public WebViewDialog(@NonNull Context context,String screenUrl) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        // The url must be stored before initWebView runs, because that method loads it right away.
        this.url = screenUrl;
// 透明Dialog
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(0x80000000);

        relativeLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(relativeLayout,layoutParams);

//Dialog容器
        container = new LinearLayout(context);
        container.setGravity(Gravity.TOP);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ContextUtil.dip2px(context, dialogWidth), ContextUtil.dip2px(context, dialogHeight)));
        container.setBackground(ShapeFactory.createRoundRect(Color.WHITE, 5));
        // container is assigned above, before initWebView and addCloseButton add children to it,
        // and this call order puts the web area above the close button.
        initWebView();
        addCloseButton();
        relativeLayout.addView(container);
    }

    private LinearLayout container;
    private WebView webView;

    private void addCloseButton() {
        TextView closeButton = new TextView(context);
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setBackground(ShapeFactory.createSelector(ShapeFactory.createRoundRect(0xFFF2931C, 10), ShapeFactory.createRoundRect(0xFFE37F1E, 10)));
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.removeAllViews();
                dismiss();
            }
        });
        LinearLayout buttonLayout = new LinearLayout(context);
        // A MATCH_PARENT height inside the vertical container lets the button row take the space
        // left under the web area, with the 60 by 25 dp button centred in it.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ContextUtil.dip2px(context, 60), ContextUtil.dip2px(context, 25));
        buttonLayout.addView(closeButton, layoutParams);
        container.addView(buttonLayout, buttonLayoutParams);
    }


    private void initWebView() {
        int height = 390;
        // In landscape the page area drops from 390 to 330 dp, which leaves 100 dp instead of 40
        // dp for the button row in the 430 dp card.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = 330;
        }


        LinearLayout webLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtil.dip2px(context, height));
        webLayout.setBackgroundColor(Color.LTGRAY & 0xFFDCDCDC);


        //webview
        webView = new WebView(context);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for an empty link cancels it, so nothing is loaded.
                if (TextUtils.isEmpty(url)) return true;
                // Links ending in .apk are handed to another app through an ACTION_VIEW intent and
                // then passed on to the default handling.
                if (url.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Every other link loads in this same WebView, and returning true marks it as
                // handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // Focus lets the page receive key input, such as typing into its fields.
        webView.requestFocus();
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webLayout.addView(webView, matchParams);
        container.addView(webLayout, layoutParams);

    }


}
