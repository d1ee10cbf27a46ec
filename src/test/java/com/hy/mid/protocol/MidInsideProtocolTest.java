/*
 * Checks that MidInsideProtocol.hasAgreeProtocol, with the cache key mid.agreement.flag set to 1,
 * opens the SDK's own MidProtocolDialog.
 */
package com.hy.mid.protocol;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.cocos.game.AppActivity;
import com.hy.mid.MidCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class MidInsideProtocolTest {
    @Test
    public void thePlatformsOwnCheckOpensTheSdksFullDialog() throws Exception {
        AppActivity app = Screen.launch(true);
        // The flag is stored before the call, so the check already sees it.
        MidCache.putInt("mid.agreement.flag", 1);

        new MidInsideProtocol().hasAgreeProtocol(app);
        Screen.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be this exact type, not just any dialog shown during launch.
        assertTrue(dialog instanceof MidProtocolDialog);
        // The full dialog has no dimmed backdrop of its own.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The root of the dialog's content must have no background drawable at all.
        assertNull(content.getChildAt(0).getBackground());
    }
}
