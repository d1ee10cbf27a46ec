/*
 * Checks that the first page of the login dialog shows the email and password fields, the login
 * and register buttons, and the Facebook, Google and guest icons, with the login button image
 * drawn exactly once. Icons are found by walking the view tree and comparing each shown bitmap
 * background, pixel for pixel, with the image ResourceManager loads for each asset name.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.cocos.game.SubCocosHelper;
import com.hy.mid.MidCache;
import com.hy.mid.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    @Test
    public void mainPageDrawsFieldsButtonsAndLoginIcons() throws Exception {
        Screen.launch(true);
        MidCache.putBoolean("isFirstGoIn", true);

        SubCocosHelper.sdkLogin();
        Screen.settle();

        List<String> texts = Screen.texts();
        // Fields appear as the hint in square brackets followed by a space, and buttons appear in
        // angle brackets. The whole list is the failure message, so a miss shows everything on
        // screen.
        assertTrue(texts.toString(), texts.contains("[" + Screen.text("qingshuruyouxiangzhanghao") + "] "));
        assertTrue(texts.contains("[" + Screen.text("qingnindeshurumima") + "] "));
        assertTrue(texts.contains("<" + Screen.text("dengluyouxi") + ">"));
        assertTrue(texts.contains("<" + Screen.text("lijizhuce") + ">"));
        List<String> icons = new ArrayList<>();
        collectImages(Screen.top(), icons);
        assertTrue(icons.toString(), icons.containsAll(List.of("btn_fb.png", "btn_gg.png", "btn_guest.png")));
        // A count of exactly one fails both when the login image is absent and when two shown
        // views draw it.
        assertEquals(1, icons.stream().filter("btn_login.png"::equals).count());
    }

    /** Names the asset images drawn as view backgrounds, by comparing their pixels. */
    private static void collectImages(View view, List<String> names) {
        Drawable background = view.getBackground();
        // Hidden views and non-bitmap backgrounds are skipped. The inner loop does not stop at the
        // first match, so a view whose pixels equal two assets would add both names.
        if (view.isShown() && background instanceof BitmapDrawable) {
            Bitmap drawn = ((BitmapDrawable) background).getBitmap();
            for (String name : List.of("btn_fb.png", "btn_gg.png", "btn_guest.png", "btn_login.png")) {
                if (drawn.sameAs(((BitmapDrawable) ResourceManager.getInstance().getDrawable(name)).getBitmap())) {
                    names.add(name);
                }
            }
        }
        // Visits children depth-first, so images in nested groups are found whatever their level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectImages(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
