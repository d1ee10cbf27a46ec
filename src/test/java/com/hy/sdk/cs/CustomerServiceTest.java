/*
 * Walks the floating button's customer-service item from start to end. It opens the page with the
 * player's ids in its URL, then polls unread replies when the page closes and every minute after.
 * The unread count shows as a red dot on the cat, and a toast refuses when no customer URL is
 * configured. The login, verify and role submission at the start supply the userId and playerId
 * that the URL and the poll use.
 */
package com.hy.sdk.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cocos.game.SubCocosHelper;
import com.hy.mid.MidHttp;
import com.hy.mid.MidUtils;
import com.hy.sdk.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import standin.AccountServer;
import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    @Test
    public void menuOpensTheCustomerPageUnreadRepliesBadgeTheButtonAndNoHostSaysSo() throws Exception {
        AccountServer server = Screen.server();
        Screen.launch(true);
        SubCocosHelper.sdkLogin();
        SubCocosHelper.sdkVerifyResult("u-7");
        SubCocosHelper.sdkSubmitUserInfo("{\"userId\":\"r-9\",\"roleName\":\"Hero\",\"serverId\":\"3\"}");
        Screen.settle();
        View hover = Screen.top();
        // Discards the intents started so far, so the next call returns only the customer page's
        // intent.
        Screen.newIntents();

        Screen.tap("#1");
        // The one-second wait lets the menu open before its item is tapped.
        Screen.waitSeconds(1);
        Screen.tap("#2");
        assertEquals(MidCustomerServerActivity.class.getName(), Screen.newIntents().get(0).getComponent().getClassName());
        // Built from the server's CustomerUrl with appid, channel=1, the role's userId as
        // playerId, the verified id as userId and en_US as the language.
        String page = server.baseUrl() + "/cs?appid=" + MidUtils.getMidId() + "&channel=1&playerId=r-9&userId=u-7&languagecodekey=en_US";
        assertEquals(Arrays.asList("[web page " + page + "]", "<#1>"), Screen.texts());

        // Closing the page polls the unread replies at once, then every minute.
        server.setUnread(2);
        // The unread count was set before closing, so the poll made at close already sees two.
        Screen.tap("#1");
        // The poll sends user_id, appid and playerId as GET parameters.
        assertTrue(server.requests().contains("GET /Api/UserWork/GetUserUnRead {user_id=u-7, appid=" + MidUtils.getMidId() + ", playerId=r-9}"));
        assertTrue(badge(hover));
        server.setUnread(0);
        // Advancing the main looper one minute runs the next scheduled poll, which now sees zero
        // and clears the dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Screen.settle();
        assertFalse(badge(hover));

        server.setAppConfig("CustomerUrl", "");
        try {
            // Reloading the app config makes the emptied CustomerUrl take effect.
            MidHttp.getInstance().getAppConfig(null);
            Screen.settle();
            Channel.getInstance(null, null).customer();
            Screen.settle();
            assertEquals(Screen.text("nocustomerservice"), Screen.newToast());
            assertTrue(Screen.newIntents().isEmpty());
        } finally {
            // Restored in finally so later tests get the customer URL back.
            server.setAppConfig("CustomerUrl", server.baseUrl() + "/cs");
        }
    }

    /** Whether the floating button's cat wears its red dot. */
    private static boolean badge(View hover) throws Exception {
        // The cat is the hover view's second child, and ringVisible is private, so it is read
        // through reflection.
        View cat = ((ViewGroup) hover).getChildAt(1);
        Field ring = cat.getClass().getDeclaredField("ringVisible");
        ring.setAccessible(true);
        return ring.getBoolean(cat);
    }
}
