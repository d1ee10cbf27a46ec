/*
 * Checks app start. A launch that waits for consent shows the splash and the privacy prompt, and
 * agreeing runs the SDK set-up, which stores the config answer in MidCache. Further tests cover a
 * device with no advertising id, by swapping in NoPlayServicesApp, and closing the app while the
 * prompt is open. Others cover the prompt's protocol link and a config answer that must leave the
 * cache unchanged. AdvertisingIdClient's unavailable flag is static, so it is reset after each
 * test.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.hy.mid.MidApplication;
import com.hy.mid.MidCache;
import com.hy.mid.MidConfig;
import com.hy.mid.MidHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;
import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void adIdAvailable() {
        AdvertisingIdClient.setUnavailable(false);
    }

    @Test
    public void startShowsSplashAndPromptThenAgreeingInitsTheSdk() throws Exception {
        AppActivity activity = Screen.launch(false);
        // The splash is taken as the content view's last child.
        View splash = splash(activity);
        assertEquals(View.VISIBLE, splash.getVisibility());
        List<String> prompt = Screen.texts();
        assertTrue(prompt.contains(Screen.text("privacy_title")));
        assertTrue(prompt.contains("<" + Screen.text("privacy_content") + ">"));
        assertTrue(prompt.contains("<" + Screen.text("agree") + ">"));
        assertTrue(prompt.contains("<" + Screen.text("jujue") + ">"));
        AppsFlyerLib.clearLogged();

        Screen.tap(Screen.text("agree"));

        AccountServer server = Screen.server();
        // After agreeing, the config answer has set the service addresses from the server's base
        // URL and SafeCenter to "1", and an advertising id has been stored.
        assertEquals(server.baseUrl() + "/cs", MidCache.customerHost);
        assertEquals(server.baseUrl(), MidCache.customerApiHost);
        assertEquals(server.baseUrl() + "/protocol", MidCache.ProtocolUrl);
        assertEquals(server.baseUrl() + "/fb/fans", MidCache.FBFansUrl);
        assertEquals(server.baseUrl() + "/fb/group", MidCache.FBGroupUrl);
        assertEquals("1", MidCache.SafeCenter);
        assertFalse(MidCache.getString("GoogleAdId").isEmpty());
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTTest")) {
            // Each TTTest log line starts with a "code: N" part ended by a comma, and cutting at
            // the first comma keeps just that part. The code 20 entry must come first, and code 1
            // second.
            results.add(item.msg.substring(0, item.msg.indexOf(',')));
        }
        assertEquals(results.toString(), 0, results.indexOf("code: 20"));
        assertEquals(results.toString(), 1, results.indexOf("code: 1"));
        assertTrue(activity.mIsSDKInit);
        assertTrue(AppsFlyerLib.logged().toString(), AppsFlyerLib.logged().contains("sdk_init_succeed {}"));

        // After hideSplash and a settle, the splash is GONE rather than merely hidden.
        AppActivity.hideSplash();
        Screen.settle();
        assertEquals(View.GONE, splash.getVisibility());
    }

    /** The app on a device without Play services: no advertising id can be read. */
    public static class NoPlayServicesApp extends MidApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // The flag is set before super.attachBaseContext, so it is already in force when the
            // application starts up.
            AdvertisingIdClient.setUnavailable(true);
            super.attachBaseContext(base);
        }
    }

    @Test
    @Config(application = NoPlayServicesApp.class)
    public void withoutAnAdvertisingIdTheLoginStillRuns() throws Exception {
        Screen.launch(true);

        SubCocosHelper.sdkLogin();
        Screen.settle();

        // No id is stored, yet the login still reaches onLoginSucc.
        assertTrue(TextUtils.isEmpty(MidCache.getString("GoogleAdId")));
        assertTrue(Screen.game().toString(), Screen.game().toString().contains("Android79u.onLoginSucc("));
    }

    @Test
    public void closingTheAppWhileThePromptIsOpenEndsIt() throws Exception {
        ShadowChoreographer.setPaused(true);
        // With frames paused, setup brings the activity up while the prompt is still open and the
        // SDK not yet initialised. The lifecycle must then run through to destroyed.
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        Screen.settle();
        assertFalse(app.get().mIsSDKInit);

        app.pause().stop().destroy();

        assertTrue(app.get().isDestroyed());
    }

    @Test
    public void promptLinkOpensTheConfiguredProtocolPage() throws Exception {
        Screen.launch(false);

        Screen.tap(Screen.text("privacy_click"));

        WebView page = find(Screen.top(), WebView.class);
        assertNotNull(page);
        // The loaded URL is the configured protocol address plus a lang parameter taken from
        // MidCache.Language.
        assertEquals(Screen.server().baseUrl() + "/protocol?lang=" + MidCache.Language, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void configAnswerWithNonZeroCodeLeavesTheCacheAsItWas() throws Exception {
        Screen.launch(true);
        // A second server with other app values answers this config call in place of the main one.
        AccountServer otherApp = new AccountServer(0, "another-app", "another-key", "another-mid");
        String configUrl = MidConfig.URL_SDK_APP_CONFIG;
        try {
            MidConfig.URL_SDK_APP_CONFIG = otherApp.baseUrl() + "/appConfig/config";
            // customerHost is set to a marker so any overwrite shows. ProtocolUrl must still hold
            // the main server's value.
            MidCache.customerHost = "kept";

            MidHttp.getInstance().getAppConfig(null);
            Screen.settle();

            assertEquals("kept", MidCache.customerHost);
            assertEquals(Screen.server().baseUrl() + "/protocol", MidCache.ProtocolUrl);
        } finally {
            // Restores the static URL and stops the second server, even when an assertion fails,
            // so later tests reach the main server again.
            MidConfig.URL_SDK_APP_CONFIG = configUrl;
            otherApp.stop();
        }
    }

    private static View splash(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the splash being the last view added to the content.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, returning the first match, which may be the given view itself. Returns null
        // when no view of that type is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
