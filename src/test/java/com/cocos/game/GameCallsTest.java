/*
 * Checks the game calls that are neither login nor pay: sdkEvent forwarding to AppsFlyer, Facebook
 * app events and Firebase, rewarded ads through MaxRewardedAd, exit confirmation and the review
 * flow. Each analytics class records a logged event as its name, a space, then details. The tests
 * clear those records after launch and compare by position, or by the name before the first space.
 * Ad tests read the game's callback strings, which carry the ad unit and the placement type passed
 * to sdkPlayAds.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.Screen;

/** The game's calls that are neither login nor pay: events, rewarded ads, exit and review. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    @Test
    public void purchaseEventReachesAllThreePlatforms() throws Exception {
        Screen.launch(true);
        clearRecords();

        SubCocosHelper.sdkEvent("mid_purchase", "{\"mid_price\":1.99,\"mid_currency\":\"USD\",\"mid_order_id\":\"o1\",\"mid_product_id\":\"gem\"}");
        Screen.settle();

        // Each platform gets its own event name for a purchase, and Facebook's record starts with
        // the price and currency.
        assertTrue(AppsFlyerLib.logged().get(0), AppsFlyerLib.logged().get(0).startsWith("af_purchase "));
        assertTrue(AppEventsLogger.logged().get(0), AppEventsLogger.logged().get(0).startsWith("purchase 1.99 USD "));
        assertTrue(FirebaseAnalytics.logged().get(0), FirebaseAnalytics.logged().get(0).startsWith("purchase "));
    }

    @Test
    public void eventsPassTheWhitelistOnlyWithTheirKeysAndMapToTheirPlatforms() throws Exception {
        Screen.launch(true);
        clearRecords();

        // Each of these is rejected. mid_login lacks mid_roleId, mid_level_achieved lacks
        // mid_level, the unknown name is refused even with a role id, and "not json" cannot be
        // parsed. None of them reaches any platform.
        SubCocosHelper.sdkEvent("mid_login", "{}");
        SubCocosHelper.sdkEvent("mid_level_achieved", "{}");
        SubCocosHelper.sdkEvent("unknown_event", "{\"mid_roleId\":\"r1\"}");
        SubCocosHelper.sdkEvent("mid_login", "not json");
        Screen.settle();
        assertEquals(0, AppsFlyerLib.logged().size() + AppEventsLogger.logged().size() + FirebaseAnalytics.logged().size());

        // With their keys present, the same events pass, and launch_2nd passes with an empty
        // object.
        SubCocosHelper.sdkEvent("mid_login", "{\"mid_roleId\":\"r1\"}");
        SubCocosHelper.sdkEvent("mid_register", "{}");
        SubCocosHelper.sdkEvent("mid_tutorial_completion", "{}");
        SubCocosHelper.sdkEvent("mid_level_achieved", "{\"mid_level\":7}");
        SubCocosHelper.sdkEvent("launch_2nd", "{}");
        Screen.settle();

        assertEquals("[af_login, af_complete_registration, af_tutorial_completion, af_level_achieved, launch_2nd]", names(AppsFlyerLib.logged()));
        assertEquals("[fb_login, fb_mobile_complete_registration, fb_mobile_tutorial_completion, fb_mobile_level_achieved, launch_2nd]", names(AppEventsLogger.logged()));
        // Firebase gets only login, sign_up and launch_2nd. The tutorial and level events go to
        // AppsFlyer and Facebook alone.
        assertEquals("[login, sign_up, launch_2nd]", names(FirebaseAnalytics.logged()));
        // Index 3 is the level event, and its parameters carry the level value 7 as af_level.
        assertTrue(AppsFlyerLib.logged().get(3), AppsFlyerLib.logged().get(3).contains("af_level=7"));
    }

    @Test
    public void rewardedAdShowsAfterTheClickEventAndRewardsTheGame() throws Exception {
        Screen.launch(true);
        clearRecords();

        SubCocosHelper.sdkPlayAds("player1", "chest");
        Screen.settle();

        // The click event is logged to AppsFlyer first, with the player id and type. The game's
        // success call names the unit and the type.
        assertEquals("ad_click {player_id=player1, type=chest}", AppsFlyerLib.logged().get(0));
        assertTrue(Screen.game().toString(), Screen.game().contains("Android79u.onPlayAdsSucc(\"local-rewarded-unit\",\"chest\")"));
    }

    @Test
    public void adAskedForBeforeTheAdSdkIsUpIsNotShown() throws Exception {
        Screen.launch(false);

        SubCocosHelper.sdkPlayAds("player1", "chest");
        Screen.settle();

        // Before the prompt is agreed, the ad request is dropped with no game call at all, neither
        // success nor failure. After agreeing, the same call succeeds.
        assertTrue(Screen.game().toString(), Screen.game().isEmpty());
        Screen.tap(Screen.text("agree"));
        SubCocosHelper.sdkPlayAds("player1", "chest");
        Screen.settle();
        assertTrue(Screen.game().toString(), Screen.game().contains("Android79u.onPlayAdsSucc(\"local-rewarded-unit\",\"chest\")"));
    }

    @Test
    public void adThatCannotBeShownReportsTheFailureToTheGame() throws Exception {
        AppActivity activity = Screen.launch(true);
        // With the activity finishing, the ad cannot be shown, and the reason reaches the game in
        // onPlayAdsFail along with the unit and type.
        activity.finish();

        SubCocosHelper.sdkPlayAds("player1", "chest");
        Screen.settle();

        assertTrue(Screen.game().toString(), Screen.game().contains("Android79u.onPlayAdsFail(\"local-rewarded-unit\",\"chest\",\"The activity is finishing\")"));
    }

    @Test
    public void failedAdLoadRetriesWithAGrowingDelay() throws Exception {
        Screen.launch(false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("com.applovin.ad.unit.id", "");
        Screen.tap(Screen.text("agree"));
        int loads = MaxRewardedAd.loads();

        // No retry by 7 s but one by 8 s, so the first delay is 8 s. The next comes at 15 s + 1 s
        // = 16 s later, so the delays run 8 then 16.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Screen.settle();
        assertEquals(loads, MaxRewardedAd.loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screen.settle();
        assertEquals(loads + 1, MaxRewardedAd.loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Screen.settle();
        assertEquals(loads + 1, MaxRewardedAd.loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screen.settle();
        assertEquals(loads + 2, MaxRewardedAd.loads());
    }

    @Test
    public void exitAsksFirstAndOnlyConfirmingEndsTheGame() throws Exception {
        AppActivity activity = Screen.launch(true);

        SubCocosHelper.sdkExit();
        Screen.settle();
        assertTrue(Screen.texts().contains(Screen.text("tuichuyouxi")));
        Screen.tap(Screen.text("quxiao"));
        // Cancelling keeps the activity alive and sends nothing. Only confirming finishes it and
        // calls onExitConfirm.
        assertFalse(activity.isFinishing());
        assertFalse(Screen.game().contains("Android79u.onExitConfirm()"));

        SubCocosHelper.sdkExit();
        Screen.settle();
        Screen.tap(Screen.text("queding"));
        assertTrue(activity.isFinishing());
        assertTrue(Screen.game().contains("Android79u.onExitConfirm()"));
    }

    @Test
    public void reviewRunsTheRequestAndLaunchFlow() throws Exception {
        AppActivity activity = Screen.launch(true);
        // Compared to the count before the call, not to zero, so flows from earlier tests do not
        // matter.
        int flows = ReviewManager.launchedFlows();

        activity.midsdk.openReview(activity);
        Screen.settle();

        assertEquals(flows + 1, ReviewManager.launchedFlows());
    }

    private static void clearRecords() {
        AppsFlyerLib.clearLogged();
        AppEventsLogger.clearLogged();
        FirebaseAnalytics.clearLogged();
    }

    private static String names(List<String> lines) {
        List<String> names = new ArrayList<>();
        for (String line : lines) {
            // Cuts each record at its first space. A record with no space would give indexOf -1,
            // and substring would throw.
            names.add(line.substring(0, line.indexOf(' ')));
        }
        return names.toString();
    }
}
