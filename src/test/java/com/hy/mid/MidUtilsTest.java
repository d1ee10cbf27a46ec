/*
 * Checks that MidUtils.classToJson turns a map into JSON. It also checks that MidUtils.isFileExist
 * finds a path once a matching file sits in external storage's download directory.
 */
package com.hy.mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class MidUtilsTest {
    @Test
    public void aMapBecomesJsonByItsEntriesAndADownloadedFileIsFound() throws Exception {
        Screen.launch(true);
        Map<String, String> role = new HashMap<>();
        role.put("roleName", "Hero");

        JSONObject json = MidUtils.getInstance().classToJson(role);

        // The map's entries become the object's members directly, with no wrapper key or class
        // fields.
        assertEquals("{\"roleName\":\"Hero\"}", json.toString());

        File download = new File(Environment.getExternalStorageDirectory(), "download");
        // mkdirs must return true, so the download directory cannot already exist when the test
        // starts.
        assertTrue(download.mkdirs());
        assertFalse(MidUtils.isFileExist("ms/splash.png"));
        assertTrue(new File(download, "splash.png").createNewFile());
        // The same path turns true once splash.png exists under download, even though no ms folder
        // was ever created.
        assertTrue(MidUtils.isFileExist("ms/splash.png"));
    }
}
