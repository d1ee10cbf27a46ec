/*
 * Checks what follows a guest login on a fresh install: logging out, the notice page opened from
 * the server's notice URL, and the role info posted when the game submits it. Every test starts
 * through loggedIn. noNotice clears the server's notice afterwards so a later test does not open
 * it.
 */
package com.hy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.game.AppActivity;
import com.cocos.game.SubCocosHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import start.Screen;

/** What follows a login: logging out, the notice, the role info. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @After
    public void noNotice() throws Exception {
        Screen.server().setNotice("");
    }

    @Test
    public void logOutTellsTheGameAndTheNextLoginShowsTheAutoLoginPage() throws Exception {
        AppActivity activity = loggedIn();

        activity.logOut();
        Screen.settle();
        // Logging out must end with onLogoutSucc as the latest call to the game.
        assertEquals("Android79u.onLogoutSucc()", last(Screen.game()));

        activity.login();
        Screen.settle();
        List<String> page = Screen.texts();
        // The second login does not go straight through but shows the autologin text together with
        // the qiehuanzhanghao entry.
        assertTrue(page.toString(), page.contains(Screen.text("autologin")) && page.contains("<" + Screen.text("qiehuanzhanghao") + ">"));
    }

    @Test
    public void noticeMarkedToShowOpensWithItsUrlAfterLogin() throws Exception {
        String url = Screen.server().baseUrl() + "/notice/7";
        Screen.server().setNotice(url);

        loggedIn();

        assertTrue(Screen.texts().toString(), Screen.texts().contains("[web page " + url + "]"));
    }

    @Test
    public void roleInfoIsPostedWithTheVerifiedUserId() throws Exception {
        loggedIn();

        // The verified session id, not the role's userId, becomes UserId in the posted form.
        SubCocosHelper.sdkVerifyResult("session-7");
        SubCocosHelper.sdkSubmitUserInfo("{\"userId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":12,\"vip\":3,"
                + "\"serverId\":\"5\",\"serverName\":\"S5\"}");
        Screen.settle();

        Map<String, String> expected = new HashMap<>();
        // The game's fields are renamed: userId to PlayerId, roleName to Name, roleLevel to Lv and
        // vip to Vip. Numbers arrive as strings, and AppId and Lang are added without coming from
        // the game's JSON.
        for (String[] pair : Arrays.asList(new String[][]{{"UserId", "session-7"}, {"AppId", "2001"}, {"PlayerId", "r7"},
                {"ServerId", "5"}, {"ServerName", "S5"}, {"Name", "Hero"}, {"Lv", "12"}, {"Vip", "3"}, {"Lang", "en_US"}})) {
            expected.put(pair[0], pair[1]);
        }
        // A one-element list means the role info was posted exactly once.
        assertEquals(Arrays.asList(expected), Screen.server().roleInfo());
    }

    /** Fresh install: the first login is a guest's, without the dialog. */
    private static AppActivity loggedIn() throws Exception {
        AppActivity activity = Screen.launch(true);
        activity.login();
        Screen.settle();
        // The guest login must already have told the game onLoginSucc before any test step runs.
        assertTrue(Screen.game().toString(), last(Screen.game()).startsWith("Android79u.onLoginSucc("));
        return activity;
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
