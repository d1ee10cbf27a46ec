/*
 * Drives the account page of a running app under Robolectric. Each test logs in, either as a new
 * guest through guestOnAccountPage or by email through loginByEmail, and opens the page from
 * LoginDialog. It then taps and types by the on-screen text that Screen.text gives for a key, and
 * checks the AccountServer records, the MidCache login state and the calls the game received.
 * Google and Facebook sign-ins live in static state on GoogleSignIn and LoginManager. Whatever is
 * set there when a bind or check tap runs is what that tap sees.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocos.game.AppActivity;
import com.cocos.game.SubCocosHelper;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.hy.mid.MidCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import standin.AccountServer;
import start.Screen;

/** The account page (the floating menu's safety item): binding a guest, deleting an account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {
    /**
     * Runs after every test, pass or fail, because the sign-in accounts are held statically and
     * would otherwise carry into the next test's bind or check.
     */
    @After
    public void signedOut() {
        GoogleSignIn.setSignInAccount(null);
        LoginManager.setAccount(null);
    }

    @Test
    public void guestBindsAnEmailWithItsMailCode() throws Exception {
        AccountServer server = Screen.server();
        String guest = guestOnAccountPage();
        // The exact list pins both content and order: the "#1" entry, the zhanghaoanquan text,
        // then the bangding and shanchu entries in angle brackets. Angle brackets are the form
        // Screen.texts() gives the entries these tests tap.
        assertEquals(Arrays.asList("<#1>", text("zhanghaoanquan"), "<" + text("bangding") + ">", "<" + text("shanchu") + ">"), Screen.texts());

        Screen.tap(text("bangding"));
        Screen.tap("#4");
        Screen.type(text("qingshuruyouxiangzhanghao"), "bind@x.io");
        Screen.tap(text("huoquyanzhengma"));
        // The code is read back from the server by address and type "1", the same type the
        // register flow in LoginTest reads. So the typed code is the one issued for this request.
        Screen.type(text("qingshuruyuanzhengma"), server.mailCode("bind@x.io", "1"));
        Screen.type(text("qingnindeshurumima"), "secret1");
        Screen.tap("#3");
        Screen.tap(text("register"));

        // The email account carries the guest's uid, so binding attaches the address to the
        // existing guest rather than creating a second user. The login type also becomes
        // email_login, and the game is sent a login success.
        assertEquals(guest, server.account("bind@x.io").uid);
        assertEquals("email_login", MidCache.getString("loginType"));
        assertTrue(last().startsWith("Android79u.onLoginSucc("));
    }

    @Test
    public void googleBoundGuestPassesTheSecurityCheckOnlyWithItsOwnGoogleLogin() throws Exception {
        AccountServer server = Screen.server();
        // The Google account is set before the bind tap. After "#3" on the bind sheet, the stored
        // googleId and the gg_login type show that the Google path was taken.
        GoogleSignIn.setSignInAccount(google("g-own"));
        String uid = guestOnAccountPage();
        Screen.tap(text("bangding"));
        Screen.tap("#3");
        assertEquals("g-own", server.accountByUid(uid).googleId);
        assertEquals("gg_login", MidCache.getString("loginType"));

        toSecurityCheck();
        // A different Google id makes the check fail with a toast and leaves the check page shown.
        // Restoring the bound id then passes it. The check therefore depends on which id is signed
        // in, not merely on a sign-in existing.
        GoogleSignIn.setSignInAccount(google("g-other"));
        Screen.tap(text("continue"));
        assertEquals("This is not the account's login", Screen.newToast());
        assertTrue(Screen.texts().contains(text("anquanyanzheng")));
        GoogleSignIn.setSignInAccount(google("g-own"));
        Screen.tap(text("continue"));
        assertTrue(Screen.texts().contains(text("tongguoanquanyanzheng")));
    }

    @Test
    public void googleLoginOfAnAccountDeletedOverThirtyDaysAgoIsDeletedAndBoundToTheGuest() throws Exception {
        AccountServer server = Screen.server();
        AccountServer.Account old = server.addEmailAccount("gone@x.io", "secret1");
        old.googleId = "g-gone";
        // The offset is 31 × 24 × 3600 = 2,678,400 seconds, subtracted from the current epoch
        // second. That places the deletion request one day beyond the thirty days in the test's
        // name.
        old.logoffTime = System.currentTimeMillis() / 1000 - 31 * 24 * 3600;
        GoogleSignIn.setSignInAccount(google("g-gone"));
        String uid = guestOnAccountPage();

        Screen.tap(text("bangding"));
        Screen.tap("#3");

        // The Google login removes the old account, and its Google id moves to the guest, while
        // MidCache.uid stays the guest's uid.
        assertNull(server.accountByUid(old.uid));
        assertEquals("g-gone", server.accountByUid(uid).googleId);
        assertEquals(uid, MidCache.uid);
        assertTrue(last().startsWith("Android79u.onLoginSucc("));
    }

    @Test
    public void facebookBoundGuestPassesTheSecurityCheckWithItsFacebookLogin() throws Exception {
        AccountServer server = Screen.server();
        // Set before the bind so the stored token is "fb-own". It stays set, so the later check
        // sees the same login.
        LoginManager.setAccount(new AccessToken("fb-own"));
        String uid = guestOnAccountPage();
        Screen.tap(text("bangding"));
        Screen.tap("#2");
        assertEquals("fb-own", server.accountByUid(uid).facebookToken);

        toSecurityCheck();
        Screen.tap(text("continue"));
        assertTrue(Screen.texts().contains(text("tongguoanquanyanzheng")));
        // The last request the server saw is the checkThird call, so the Facebook check is
        // answered by a server round trip.
        assertTrue(server.requests().get(server.requests().size() - 1).startsWith("POST /oauth2/checkThird "));
    }

    @Test
    public void emailAccountIsDeletedAfterItsMailCheckAndRecoveredAtTheNextLogin() throws Exception {
        AccountServer.Account account = Screen.server().addEmailAccount("del@x.io", "secret1");
        loginByEmail("del@x.io", "secret1");
        LoginDialog.getInstance().showAccountSafePage();
        Screen.settle();
        // An email account's page has no bangding entry in angle brackets.
        assertFalse(Screen.texts().contains("<" + text("bangding") + ">"));

        toSecurityCheck();
        // The check page shows the account's address. A wrong "000000" code gives a toast and
        // leaves the page open. Only the server's type "4" code passes.
        assertTrue(Screen.texts().contains("del@x.io"));
        Screen.tap(text("huoquyanzhengma"));
        Screen.type(text("qingshuruyuanzhengma"), "000000");
        Screen.tap(text("continue"));
        assertEquals("Wrong verification code", Screen.newToast());
        Screen.type(text("qingshuruyuanzhengma"), Screen.server().mailCode("del@x.io", "4"));
        Screen.tap(text("continue"));
        assertTrue(Screen.texts().contains(text("tongguoanquanyanzheng")));
        Screen.tap(text("continue"));
        // A logoffTime above zero records the deletion request, and the game is sent onLogoutSucc.
        assertTrue(account.logoffTime > 0);
        assertTrue(Screen.game().contains("Android79u.onLogoutSucc()"));

        // The login page is back; logging in again finds the account waiting to be deleted.
        Screen.tap(text("dengluyouxi"));
        assertTrue(Screen.texts().contains(text("shanchuquerenqitipone")));
        // Records the count of game calls here, so the onSdkAccount check below only looks at
        // calls made after the recover tap.
        int seen = Screen.game().size();
        Screen.tap(text("jixushiyongyoukedenglu"));
        // Continuing as before resets logoffTime to 0, which cancels the pending deletion. The
        // game then gets onLoginSucc again.
        assertEquals(0, account.logoffTime);
        assertTrue(last().startsWith("Android79u.onLoginSucc("));
        assertTrue(Screen.game().subList(seen, Screen.game().size()).contains("Android79u.onSdkAccount()"));
    }

    @Test
    public void thirtyDaysAfterTheDeletionRequestTheNextLoginDeletesTheAccount() throws Exception {
        AccountServer server = Screen.server();
        AccountServer.Account account = server.addEmailAccount("old@x.io", "secret1");
        // This uses the same 31-day back-date as the Google test, so the request is already past
        // its window before the login starts.
        account.logoffTime = System.currentTimeMillis() / 1000 - 31 * 24 * 3600;

        loginByEmail("old@x.io", "secret1");

        List<String> requests = server.requests();
        // The login itself triggers POST /user/delete as the latest request. The account is gone
        // and the user sees the denglushibaizhanghaobucunzai toast instead of a login.
        assertTrue(requests.get(requests.size() - 1).startsWith("POST /user/delete "));
        assertNull(server.account("old@x.io"));
        assertEquals(text("denglushibaizhanghaobucunzai"), Screen.newToast());
    }

    /** Logs in as a new guest and opens the account page; returns the guest's uid. */
    private static String guestOnAccountPage() throws Exception {
        Screen.launch(true);
        SubCocosHelper.sdkLogin();
        Screen.settle();
        LoginDialog.getInstance().showAccountSafePage();
        Screen.settle();
        // Read after the login has settled, so this is the uid the server gave the new guest.
        return MidCache.uid;
    }

    /** On a new install (its first login is a guest's), switches to the email account. */
    private static void loginByEmail(String email, String password) throws Exception {
        AppActivity activity = Screen.launch(true);
        SubCocosHelper.sdkLogin();
        Screen.settle();
        // The first sdkLogin only creates the guest. After logging out, sdkLogin opens the
        // saved-account page, whose qiehuanzhanghao button leads to the email form.
        activity.logOut();
        SubCocosHelper.sdkLogin();
        Screen.settle();
        Screen.tap(text("qiehuanzhanghao"));
        Screen.type(text("qingshuruyouxiangzhanghao"), email);
        Screen.type(text("qingnindeshurumima"), password);
        Screen.tap(text("dengluyouxi"));
        // Taps agree straight after the login tap. Nothing here waits for the login's answer.
        Screen.tap(text("agree"));
    }

    /** From the account page: delete, then confirm. */
    private static void toSecurityCheck() {
        LoginDialog.getInstance().showAccountSafePage();
        Screen.settle();
        Screen.tap(text("shanchu"));
        Screen.tap(text("continue"));
        // Asserting here makes every caller fail at this step if delete and confirm do not reach
        // the check page.
        assertTrue(Screen.texts().contains(text("anquanyanzheng")));
    }

    private static GoogleSignInAccount google(String id) throws Exception {
        // The token is "h." + Base64 of a JSON claims object + ".s", three dot-separated parts.
        // Only exp is set, to the current second plus 3600, which is one hour ahead. The same id
        // also forms the email.
        String claims = "{\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        return new GoogleSignInAccount(id, id + "@x.io", "h." + Base64.getEncoder().encodeToString(claims.getBytes("UTF-8")) + ".s");
    }

    private static String text(String key) {
        return Screen.text(key);
    }

    private static String last() {
        // The most recent call sent to the game. It throws if no call was recorded.
        return Screen.game().get(Screen.game().size() - 1);
    }
}
