/*
 * Follows the floating button from login to logout. It appears only after the game logs in, snaps
 * to the screen edge after a drag and opens its menu on a tap. It disappears at logout.
 */
package hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.cocos.game.AppActivity;
import com.cocos.game.SubCocosHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import start.Screen;

/** The floating button: it shows after login, drags to an edge, opens its menu and goes at logout. */
@RunWith(RobolectricTestRunner.class)
public class HoverMenuTest {
    @Test
    public void buttonShowsAfterLoginDragsToAnEdgeOpensItsMenuAndGoesAtLogout() throws Exception {
        List<String> cat = Collections.singletonList("<#1>");
        AppActivity activity = Screen.launch(true);
        // Before login nothing is on screen.
        assertEquals(Collections.emptyList(), Screen.texts());

        SubCocosHelper.sdkLogin();
        Screen.settle();
        assertEquals(cat, Screen.texts());

        Screen.drag("#1", 250, 300);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) Screen.top().getLayoutParams();
        // Dropped at x 250, the window ends at an x equal to the display width, so it snapped to
        // the right edge.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, window.x);
        // Lifting the finger at the end of the drag is no tap: the menu stays shut.
        Screen.waitSeconds(1);
        assertEquals(cat, Screen.texts());

        // Only this deliberate tap after the wait opens the menu.
        Screen.tap("#1");
        Screen.waitSeconds(1);
        // At the right edge the menu opens to the cat's left: its four items, then the cat.
        assertEquals(Arrays.asList("<#1>", "<#2>", "<#3>", "<#4>", "<#5>"), Screen.texts());

        activity.logOut();
        Screen.settle();
        assertTrue(Screen.game().contains("Android79u.onLogoutSucc()"));
        // Logout removes the button and the open menu together.
        assertEquals(Collections.emptyList(), Screen.texts());
    }
}
