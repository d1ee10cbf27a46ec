/*
 * Checks the menu items besides customer service. The fans and group items open their configured
 * URLs with ACTION_VIEW, or show a toast when unconfigured. The safety item opens the account
 * page. openMenu reopens the menu between taps, since tapping a configured item closes it.
 */
package hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cocos.game.SubCocosHelper;
import com.hy.mid.MidHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.AccountServer;
import start.Screen;

/** The menu's FB fans, FB group and account safety items (customer service: MidCustomerServerActivity's test). */
@RunWith(RobolectricTestRunner.class)
public class HoverMenuItemsTest {
    @Test
    public void fanAndGroupItemsViewTheirPagesOrSayComingSoonAndSafetyOpensTheAccountPage() throws Exception {
        AccountServer server = Screen.server();
        Screen.launch(true);
        SubCocosHelper.sdkLogin();
        Screen.settle();
        // Drops the intents started by the login so only the items' view intents are counted.
        Screen.newIntents();

        // At the left edge the open menu reads: the cat, service, fans, group, safety.
        openMenu();
        Screen.tap("#3");
        openMenu();
        Screen.tap("#4");
        // One view intent per item, in the order the items were tapped.
        List<Intent> views = Screen.newIntents();
        assertEquals(2, views.size());
        assertEquals(Intent.ACTION_VIEW, views.get(0).getAction());
        assertEquals(server.baseUrl() + "/fb/fans", views.get(0).getDataString());
        assertEquals(Intent.ACTION_VIEW, views.get(1).getAction());
        assertEquals(server.baseUrl() + "/fb/group", views.get(1).getDataString());

        server.setAppConfig("FBFansUrl", "");
        server.setAppConfig("FBGroupUrl", "");
        try {
            // Reloading the config makes the emptied URLs take effect before the menu is opened
            // again.
            MidHttp.getInstance().getAppConfig(null);
            openMenu();
            // Unconfigured items leave the menu open.
            Screen.tap("#3");
            // #4 is tapped without reopening, which works only because the unconfigured #3 left
            // the menu open.
            assertEquals(Screen.text("jinqingqidai"), Screen.newToast());
            Screen.tap("#4");
            assertEquals(Screen.text("jinqingqidai"), Screen.newToast());
            // Neither unconfigured item started an activity.
            assertEquals(Collections.emptyList(), Screen.newIntents());
        } finally {
            // Restored in finally so later tests see both URLs again.
            server.setAppConfig("FBFansUrl", server.baseUrl() + "/fb/fans");
            server.setAppConfig("FBGroupUrl", server.baseUrl() + "/fb/group");
        }

        // The menu is still open from the unconfigured taps, so #5 is tapped directly.
        Screen.tap("#5");
        assertTrue(Screen.texts().contains(Screen.text("zhanghaoanquan")));
    }

    /** Opens the menu, once a folding one has closed. */
    private static void openMenu() {
        // The first wait lets a closing menu finish folding, and the second lets the opened menu
        // show all five entries.
        Screen.waitSeconds(1);
        Screen.tap("#1");
        Screen.waitSeconds(1);
        assertEquals(5, Screen.texts().size());
    }
}
