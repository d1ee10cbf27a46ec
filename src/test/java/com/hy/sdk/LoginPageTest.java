/*
 * Drives the SDK's main login page through Screen, which finds views by their text or by labels
 * such as #3, against the AccountServer from Screen. Every test reaches the page through mainPage,
 * which clears the record of game calls, so Screen.game() holds only calls made from page 0 on.
 * Google and Facebook sign-in are steered through static setters on GoogleSignIn, LoginManager and
 * GraphRequest. forgetSignIns resets those setters after every test.
 */
package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.hy.mid.MidCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Base64;
import java.util.Collections;

import standin.AccountServer;
import start.Screen;

/** The main login page (0): the Google and Facebook icons, the terms link and policy prompt, a frozen account. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
    /**
     * Tap labels of the Google and Facebook icons on page 0.
     */
    private static final String GOOGLE = "#3";
    private static final String FACEBOOK = "#2";

    @After
    public void forgetSignIns() {
        // These settings are static, so without this reset one test's account or failing profile
        // request would carry into the next test.
        GoogleSignIn.setSignInAccount(null);
        LoginManager.setAccount(null);
        GraphRequest.setFailing(false);
    }

    @Test
    public void googleIconFailsWhenCancelledAndLogsASignedInAccountIn() throws Exception {
        mainPage();

        // Without a signed-in account, the first tap raises the policy prompt; after agreeing, the
        // cancelled sign-in reports onLoginFail and nothing else.
        Screen.tap(GOOGLE);
        Screen.tap(Screen.text("agree"));
        assertEquals(Collections.singletonList("Android79u.onLoginFail()"), Screen.game());

        GoogleSignIn.setSignInAccount(google("g-7"));
        // No agree tap this time, since the policy was already agreed on the first attempt.
        Screen.tap(GOOGLE);

        assertEquals("g-7", Screen.server().accountByUid(MidCache.uid).googleId);
        assertLoggedInAsNew();
        // loginType records which sign-in produced the session.
        assertEquals("gg_login", MidCache.getString("loginType"));
    }

    @Test
    public void googleSignInLogsInOnceWhenTheActivityStartsAgainBeforeItsResult() throws Exception {
        mainPage();
        GoogleSignIn.setSignInAccount(google("g-8"));

        // As Android runs it: the sign-in page covers the activity, Play services remembers the
        // account picked there, and the activity starts again before its result arrives.
        ActivityController<GoogleLoginActivity> google = Robolectric.buildActivity(GoogleLoginActivity.class).setup().pause().stop();
        GoogleSignIn.getSignedInAccountFromIntent(null);
        google.restart();
        // The result arrives only after the restart, so both paths that can complete the sign-in
        // have run.
        shadowOf(google.get()).receiveResult(new Intent(GoogleSignInClient.ACTION_SIGN_IN), Activity.RESULT_OK, new Intent());
        Screen.settle();

        // Counting every onLoginSucc, not just checking the last call, fails if the restart and
        // the result each log in.
        assertEquals(1, Screen.game().stream().filter(said -> said.startsWith("Android79u.onLoginSucc(")).count());
        assertEquals("g-8", Screen.server().accountByUid(MidCache.uid).googleId);
    }

    @Test
    public void facebookIconFailsWhenCancelledAndLogsASignedInAccountIn() throws Exception {
        mainPage();

        Screen.tap(FACEBOOK);
        Screen.tap(Screen.text("agree"));
        assertEquals(Collections.singletonList("Android79u.onLoginFail()"), Screen.game());

        LoginManager.setAccount(new AccessToken("fb-7"));
        Screen.tap(FACEBOOK);

        assertEquals("fb-7", Screen.server().accountByUid(MidCache.uid).facebookToken);
        assertLoggedInAsNew();
        assertEquals("fb_login", MidCache.getString("loginType"));
    }

    @Test
    public void facebookLoginGoesOnWhenItsProfileRequestFails() throws Exception {
        mainPage();
        // With the profile request failing, the login must still reach the server with the token
        // alone.
        GraphRequest.setFailing(true);
        LoginManager.setAccount(new AccessToken("fb-8"));

        Screen.tap(FACEBOOK);
        Screen.tap(Screen.text("agree"));

        assertEquals("fb-8", Screen.server().accountByUid(MidCache.uid).facebookToken);
        assertLoggedInAsNew();
    }

    @Test
    public void mailCodeForARegisteredEmailShowsTheServersMessage() throws Exception {
        Screen.server().addEmailAccount("taken@hero.local", "secret1");
        mainPage();
        // Saved before the attempt so the last assertion shows that no login switched the user.
        String uid = MidCache.uid;
        Screen.tap(Screen.text("lijizhuce"));
        Screen.tap(Screen.text("agree"));

        Screen.type(Screen.text("qingshuruyouxiangzhanghao"), "taken@hero.local");
        Screen.tap(Screen.text("huoquyanzhengma"));

        // The toast carries the server's own text for the taken address.
        assertEquals("This email is already registered", Screen.newToast());
        assertEquals(uid, MidCache.uid);
    }

    @Test
    public void termsLinkOpensTheProtocolAndGatedButtonsAskUntilThePolicyIsAgreed() throws Exception {
        mainPage();

        Screen.tap(Screen.text("termsofservice").substring(15));
        // The terms open as a web page at ProtocolUrl, with the current language passed as lang.
        assertTrue(Screen.texts().contains("[web page " + MidCache.ProtocolUrl + "?lang=" + MidCache.Language + "]"));
        Screen.tap("#1");
        // #1 closes the terms and returns to page 0, where lijizhuce shows again.
        assertTrue(Screen.texts().contains("<" + Screen.text("lijizhuce") + ">"));

        Screen.tap(Screen.text("lijizhuce"));
        // Before the policy is agreed, a gated button raises the policynotips prompt instead of
        // its page, and noagree closes the prompt without going on.
        assertTrue(Screen.texts().contains("<" + Screen.text("policynotips") + ">"));
        Screen.tap(Screen.text("noagree"));
        assertFalse(Screen.texts().contains("<" + Screen.text("policynotips") + ">"));
        Screen.tap(Screen.text("lijizhuce"));
        Screen.tap(Screen.text("agree"));
        // After agree, the same tap reaches the register page.
        assertTrue(Screen.texts().contains("<" + Screen.text("huoquyanzhengma") + ">"));

        // Unticked again on the register page, the prompt's terms text ticks it and opens the terms.
        Screen.tap("#3");
        Screen.tap(Screen.text("register"));
        Screen.tap(Screen.text("policynotips"));
        assertTrue(Screen.texts().contains("[web page " + MidCache.ProtocolUrl + "?lang=" + MidCache.Language + "]"));
        // Tapping the prompt's text also stores isCheckPolicy as true in MidCache.
        assertTrue(MidCache.getBoolean("isCheckPolicy"));
    }

    @Test
    public void frozenAccountShowsItsSealedMessageAndIsNotLoggedIn() throws Exception {
        AccountServer.Account frozen = Screen.server().addEmailAccount("frozen@hero.local", "secret1");
        // A sealed message on the account must block the login and be shown to the player.
        frozen.sealedMsg = "Sealed until 2099";
        mainPage();

        Screen.type(Screen.text("qingshuruyouxiangzhanghao"), "frozen@hero.local");
        Screen.type(Screen.text("qingnindeshurumima"), "secret1");
        Screen.tap(Screen.text("dengluyouxi"));
        Screen.tap(Screen.text("agree"));

        assertTrue(Screen.texts().contains(frozen.sealedMsg));
        assertTrue(Screen.texts().contains("<" + Screen.text("lianxikefu") + ">"));
        // The whole list of game calls is checked, so no onLoginSucc may appear anywhere in it.
        assertFalse(Screen.game().toString(), Screen.game().toString().contains("onLoginSucc"));
    }

    /** Fresh install: the first login is a guest's; after logging out, "Switch account" leads to page 0. */
    static AppActivity mainPage() throws Exception {
        AppActivity activity = Screen.launch(true);
        // The first login on a fresh install goes through as a guest; logging out and in again
        // shows the auto-login page, from which qiehuanzhanghao leads on to page 0.
        activity.login();
        Screen.settle();
        activity.logOut();
        Screen.settle();
        activity.login();
        Screen.settle();
        Screen.tap(Screen.text("qiehuanzhanghao"));
        // Clears the recorded game calls so each test sees only what happens from page 0 on.
        CocosJavascriptJavaBridge.clearEvaluated();
        return activity;
    }

    /** A Google account whose ID token's payload expires in ten minutes. */
    private static GoogleSignInAccount google(String id) {
        // exp is in seconds, the current epoch second plus 600; for example, at second 1000 it
        // reads 1600, so the token stays valid through the test.
        String payload = Base64.getEncoder().encodeToString(("{\"exp\":" + (System.currentTimeMillis() / 1000 + 600) + "}").getBytes());
        // The token has three dot-separated parts as a JWT does, with the encoded payload in the
        // middle.
        return new GoogleSignInAccount(id, "hero@gmail.com", "h." + payload + ".s");
    }

    private static void assertLoggedInAsNew() {
        String last = Screen.game().get(Screen.game().size() - 1);
        // The token must contain tok- followed by the user id. isNew appears with escaped quotes
        // because the result JSON is passed inside the game call as a quoted string.
        assertTrue(last, last.startsWith("Android79u.onLoginSucc(") && last.contains("tok-" + MidCache.uid + "-")
                && last.contains("isNew\\\":true"));
    }
}
