/*
 * Runs the login flows the game starts through AppActivity.login(), and reads results from the
 * game call list, the server's request log and toasts. Network answers come back on a pool thread,
 * so await polls the game calls for a prefix, starting at a given index, for up to ten seconds.
 * Each test records seen as the call count before an action, so only later calls match. mainPage
 * brings a fresh install to the email form. lastLogin picks the newest authorize request so a test
 * can tell which login type was sent.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocos.game.AppActivity;
import com.hy.sdk.HYUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AccountServer;
import start.Screen;

/** Login jobs from the game's login() call: guest, auto-login, email, register, password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Matched with startsWith, because the login's JSON argument follows the open parenthesis.
     */
    private static final String SUCC = "Android79u.onLoginSucc(";

    @Test
    public void firstLoginIsAGuestLoginWithoutTheDialog() throws Exception {
        AppActivity app = Screen.launch(true);

        app.login();

        // The argument holds JSON with backslash-escaped quotes, hence the escaped pattern. isNew
        // true marks an account created by this login.
        assertTrue(await(SUCC, 0).contains("\\\"isNew\\\":true"));
        assertFalse(LoginDialog.getInstance().isShowing());
        // type=device in the authorize request marks a guest login.
        assertTrue(lastLogin().contains("type=device"));
    }

    @Test
    public void savedAccountLogsInAfterTheCountdown() throws Exception {
        AppActivity app = mainPage();
        Screen.server().addEmailAccount("auto@example.com", "secret12");
        logIn("auto@example.com", "secret12");
        await(SUCC, 1);
        app.logOut();
        Screen.settle();
        int seen = Screen.game().size();

        app.login();
        Screen.settle();
        // The saved-account page shows the address and a 3s countdown, which reads 2s one second
        // later. After two more seconds it has logged in by itself with the saved email.
        assertTrue(Screen.texts().containsAll(List.of("auto@example.com", "3s", "<" + Screen.text("qiehuanzhanghao") + ">")));
        Screen.waitSeconds(1);
        assertTrue(Screen.texts().contains("2s"));
        Screen.waitSeconds(2);

        assertNotNull(await(SUCC, seen));
        assertTrue(lastLogin().contains("username=auto@example.com"));
    }

    @Test
    public void mainPageEmailLoginChecksFieldsAndPassword() throws Exception {
        mainPage();
        Screen.server().addEmailAccount("mail@example.com", "secret12");
        // Recorded so that the empty-password case can be shown to send no request at all.
        int requests = Screen.server().requests().size();

        logIn("mail@example.com", "");
        assertEquals(Screen.text("nindemimakong"), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, Screen.server().requests().size());

        int seen = Screen.game().size();
        logIn("mail@example.com", "wrong123");
        // A wrong password yields onLoginFail and the "Wrong password" toast, and no success call
        // after seen.
        assertNotNull(await("Android79u.onLoginFail(", seen));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(find(SUCC, seen));

        seen = Screen.game().size();
        logIn("mail@example.com", "secret12");
        // seen is taken again so the earlier failure is ignored. The right password logs in an
        // existing account (isNew false), sends onSdkAccount and closes the dialog.
        assertTrue(await(SUCC, seen).contains("\\\"isNew\\\":false"));
        assertNotNull(find("Android79u.onSdkAccount()", seen));
        assertFalse(LoginDialog.getInstance().isShowing());
    }

    @Test
    public void registerLogsTheNewAccountInAndSavesIt() throws Exception {
        AppActivity app = mainPage();
        Screen.tap(Screen.text("lijizhuce"));
        Screen.type(Screen.text("qingshuruyouxiangzhanghao"), "new@example.com");
        Screen.tap(Screen.text("huoquyanzhengma"));
        // Polls for the code, because the code request runs off the main thread. Codes are looked
        // up per address and type, and this form uses type "1".
        Screen.type(Screen.text("qingshuruyuanzhengma"), mailCode("new@example.com", "1"));
        Screen.type(Screen.text("qingnindeshurumima"), "secret12");
        int seen = Screen.game().size();

        Screen.tap(Screen.text("register"));

        assertTrue(await(SUCC, seen).contains("\\\"isNew\\\":true"));
        assertNotNull(Screen.server().account("new@example.com"));
        // The new account and its password are saved as HYUser's first item.
        HYUser.UserItem saved = new HYUser(app).getFirstUserItem();
        assertEquals("new@example.com", saved.name);
        assertEquals("secret12", saved.password);
    }

    @Test
    public void resetPasswordReturnsToTheMainPageAndOnlyTheNewPasswordWorks() throws Exception {
        mainPage();
        AccountServer server = Screen.server();
        server.addEmailAccount("reset@example.com", "oldpass1");
        Screen.tap(Screen.text("wangjimima"));
        Screen.type(Screen.text("qingshuruyouxiangzhanghao"), "reset@example.com");
        Screen.tap(Screen.text("huoquyanzhengma"));
        // Waits until the first code request has reached the server before backing out with "#1".
        mailCode("reset@example.com", "2");
        // Back during the countdown and in again: the page's code button works once more.
        Screen.tap("#1");
        Screen.tap(Screen.text("wangjimima"));
        int asked = server.requests().size();
        Screen.tap(Screen.text("huoquyanzhengma"));
        // Waits up to 100 × 50 ms = 5 s for a new request. The first one after asked must be the
        // mailcode call, so the button worked again rather than still counting down from before.
        for (int i = 0; i < 100 && server.requests().size() == asked; i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requests().size() > asked && server.requests().get(asked).startsWith("POST /user/mailcode "));
        Screen.type(Screen.text("qingshuruyuanzhengma"), mailCode("reset@example.com", "2"));
        Screen.type(Screen.text("qingshuruxinmima"), "newpass1");

        Screen.tap(Screen.text("tijiao"));

        // Submitting returns to the page that carries the wangjimima button.
        assertTrue(Screen.texts().contains("<" + Screen.text("wangjimima") + ">"));
        int seen = Screen.game().size();
        // One seen serves both logins. The old password must fail and leave no success, so the
        // success found next can only come from the new password.
        logIn("reset@example.com", "oldpass1");
        assertNotNull(await("Android79u.onLoginFail(", seen));
        assertNull(find(SUCC, seen));
        logIn("reset@example.com", "newpass1");
        assertNotNull(await(SUCC, seen));
    }

    @Test
    public void guestIconLogsInFirstThenOffersTheGuestTips() throws Exception {
        AppActivity app = Screen.launch(true);
        // The float menu's "switch account" opens the main page before any login.
        LoginDialog.getInstance().withTokenLogin();
        Screen.settle();
        Screen.tap("#5");
        Screen.tap("#4");
        // The first taps end in a guest login that creates the account.
        assertTrue(await(SUCC, 0).contains("\\\"isNew\\\":true"));
        app.logOut();
        Screen.settle();
        app.login();
        Screen.settle();
        Screen.tap(Screen.text("qiehuanzhanghao"));

        Screen.tap("#4");
        Screen.tap(Screen.text("bangdingyouxiangzhanghao"));
        // After the second guest tap, the bangdingyouxiangzhanghao entry leads to the
        // qingxuanzebangdingfangshi page. Continuing as guest from there sends another device
        // login.
        assertTrue(Screen.texts().contains(Screen.text("qingxuanzebangdingfangshi")));
        Screen.tap("#1");
        int seen = Screen.game().size();
        Screen.tap(Screen.text("jixushiyongyoukedenglu"));

        assertNotNull(await(SUCC, seen));
        assertTrue(lastLogin().contains("type=device"));
    }

    /** Fresh install: the first-run guest login, then the auto-login page's switch button. */
    private static AppActivity mainPage() throws Exception {
        AppActivity app = Screen.launch(true);
        app.login();
        await(SUCC, 0);
        app.logOut();
        Screen.settle();
        app.login();
        Screen.settle();
        // After the guest's first run, login() shows the saved-account page with the youkezhanghao
        // text, from which qiehuanzhanghao switches to the email form.
        assertTrue(Screen.texts().contains(Screen.text("youkezhanghao")));
        Screen.tap(Screen.text("qiehuanzhanghao"));
        assertTrue(Screen.texts().contains("[" + Screen.text("qingshuruyouxiangzhanghao") + "] "));
        Screen.tap("#5");
        return app;
    }

    private static void logIn(String email, String password) {
        Screen.type(Screen.text("qingshuruyouxiangzhanghao"), email);
        Screen.type(Screen.text("qingnindeshurumima"), password);
        Screen.tap(Screen.text("dengluyouxi"));
    }

    private static String lastLogin() throws Exception {
        String last = null;
        for (String request : Screen.server().requests()) {
            // Keeps overwriting, so the newest authorize request wins. Returns null if none was
            // made.
            last = request.startsWith("POST /oauth2/authorize") ? request : last;
        }
        return last;
    }

    private static String mailCode(String email, String type) throws Exception {
        // At most 100 × 50 ms = 5 s, and null if no code came. The settle afterwards applies the
        // UI updates from the answer.
        for (int i = 0; i < 100 && Screen.server().mailCode(email, type) == null; i++) {
            Thread.sleep(50);
        }
        Screen.settle();
        return Screen.server().mailCode(email, type);
    }

    private static String find(String prefix, int from) {
        List<String> game = Screen.game();
        for (int i = from; i < game.size(); i++) {
            if (game.get(i).startsWith(prefix)) {
                return game.get(i);
            }
        }
        return null;
    }

    /** Network answers come back on a pool thread, so this waits for them. */
    private static String await(String prefix, int from) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Deadline of ten seconds. Each round sleeps 50 ms and then settles, so callbacks posted
        // back from the pool thread can run. On timeout the final find returns null, which the
        // callers then assert on.
        while (find(prefix, from) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            Screen.settle();
        }
        return find(prefix, from);
    }
}
