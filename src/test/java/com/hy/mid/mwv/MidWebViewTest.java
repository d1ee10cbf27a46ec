/*
 * Checks that MidWebView, which holds a WebView as its first child, blocks network images at
 * first. The flag is cleared once a URL loaded through MidWebView has finished loading.
 */
package com.hy.mid.mwv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cocos.game.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class MidWebViewTest {
    @Test
    public void imagesFromTheNetworkLoadOnceThePageHasLoaded() throws Exception {
        AppActivity app = Screen.launch(true);
        MidWebView page = new MidWebView(app);
        WebView web = (WebView) page.getChildAt(0);
        // The page loads as on a device: started, then finished.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // The simulated start and finish callbacks alone leave network images blocked.
        assertTrue(web.getSettings().getBlockNetworkImage());

        page.loadUrl(Screen.server().baseUrl() + "/cs");
        Screen.settle();

        // After loadUrl and settle, the same settings object reports images unblocked.
        assertFalse(web.getSettings().getBlockNetworkImage());
    }
}
