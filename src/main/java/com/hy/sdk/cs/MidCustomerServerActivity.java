/*
 * Full-screen activity that loads a web page, built from intent values, into a MidWebView with a
 * close button at the top right. onCreate sets the window flags, builds the views, then reads the
 * intent and loads the url. Closing finishes the activity and starts unread polling for the same
 * user and player. Activity results are passed to the web view first.
 */
package com.hy.sdk.cs;

import app.support.CustomerServiceHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hy.mid.IMidSdk;
import com.hy.mid.MidLog;
import com.hy.mid.ResourceManager;
import com.hy.mid.mwv.IMidWebView;
import com.hy.mid.mwv.MidWebView;

/**
 * 游戏中的融入客服界面
 */
public class MidCustomerServerActivity extends Activity {


    private CustomerServerParams params;
    private IMidWebView webView;
    private ResourceManager resourceManager;



    private Display getDefaultDisplay(){
        return ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private Point getRealScreenSize(){
        Point point = new Point();
        // getRealSize gives the full display size in pixels, including the areas used by system
        // bars, which matches the full-screen window.
        getDefaultDisplay().getRealSize(point);
        return  point;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(webView != null){
            // webView is null only before setupViews has built it in onCreate.
            webView.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        resourceManager =  ResourceManager.getInstance();
        // setupViews needs resourceManager for the close icon, so it runs after getInstance and
        // before params is read from the intent.
        setupViews();

        Intent intent = getIntent();
        params = new CustomerServerParams(intent);
        // Maps the language code: "cn" becomes "zh_CN", "tw_CN" stays as it is, and anything else,
        // including a missing code, falls back to "en_US".
        String langKey= "";
        if("cn".equals(this.params.languageCode)){
            langKey = "zh_CN";
        }else if("tw_CN".equals(this.params.languageCode)){
            langKey = "tw_CN";
        }else{
            langKey = "en_US";
        }
        // Missing or empty player and user ids become empty values. With appId "7" and code "cn",
        // the text after the host is "?appid=7&channel=1&playerId=&userId=&languagecodekey=zh_CN".
        String url = params.host +"?appid="+this.params.appId+"&channel=1&playerId="+  (TextUtils.isEmpty(params.playerId) ? "":params.playerId) + "&userId="+ (TextUtils.isEmpty(params.userId)?"": params.userId) + "&languagecodekey="+langKey;



        MidLog.dumpD("CustomerServerUrl:" + url);
        webView.loadUrl(url);
    }



    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        webView = new MidWebView(this);
        Point size = getRealScreenSize();
        final int w = size.x;
        final int h = size.y;
        this.webView.setWebViewRect(0,0,w,h);
        ImageView closeBtn = new ImageView(this);
        closeBtn.setImageDrawable(resourceManager.getDrawable("close.png"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                IMidSdk.UserInfoParams userInfoParams = new IMidSdk.UserInfoParams();
                // This params is the activity field, not the local layout params declared below.
                // It is read at click time, and by then onCreate has filled it.
                userInfoParams.userId = params.userId;
                userInfoParams.roleId = params.playerId;
                CustomerServiceHelper.startUnreadPolling(userInfoParams);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(20),dpToPx(20));
        // A 20 dp button placed 30 dp from the right edge leaves a 10 dp gap. At density 3 on a
        // 1080 px wide screen, the left margin is 1080 - 90 = 990 px.
        params.leftMargin = w - dpToPx(30);
        params.topMargin = dpToPx(10);
        this.webView.addView(closeBtn,params);
    }


    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 20 dp at density 1.5 gives 30 + 0.5, which the cast cuts to
        // 30.
        return (int) (dp * density + 0.5f);
    }


    @SuppressLint("InlinedApi")
    private void setTransparentStatusBar(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The status bar becomes translucent, and content may extend into the display cutout
            // on the short edges.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        getWindow().setAttributes(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    private static class CustomerServerParams{

        private final String userId;
        private final String playerId;
        private final String host;
        private final String appId;
        private final String languageCode;
        private final int version = 1;

        CustomerServerParams(Intent intent){

            // userId and playerId stay null when their extra is absent. host, appId and
            // languagecodekey come straight from getStringExtra, which also gives null when an
            // extra is missing.
            if (intent.hasExtra("userId"))
                this.userId = intent.getStringExtra("userId");
            else
                this.userId = null;

            if(intent.hasExtra("playerId"))
                this.playerId = intent.getStringExtra("playerId");
            else
                this.playerId = null;
            this.host = intent.getStringExtra("host");
            this.appId = intent.getStringExtra("appId");

            this.languageCode = intent.getStringExtra("languagecodekey");
        }

    }


}
