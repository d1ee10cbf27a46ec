/*
 * Checks that MidConfig, once initialised from the bundled midsdk.txt asset, takes its two hosts
 * from that file and builds every public URL_ constant on one of them. The asset is also parsed
 * here through MidUtils.getStringFromFileEx, which falls back to an empty JSON object. In that
 * case getString throws for the missing key, so the test fails instead of comparing two nulls.
 */
package com.hy.mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MidConfigTest {
    @Test
    public void shippedConfigPointsEveryUrlAtTheConfiguredHosts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject config = new JSONObject(MidUtils.getStringFromFileEx(context, null, "midsdk.txt", "{}"));

        MidConfig.init(context);

        assertEquals(config.getString("SDK_IP"), MidConfig.SDK_IP);
        assertEquals(config.getString("MID_IP"), MidConfig.MID_IP);
        int urls = 0;
        // getFields returns only public fields, and field.get(null) reads them as statics.
        // URL_SDK_ names must start with SDK_IP plus a slash, and every other URL_ name with
        // MID_IP plus a slash, so a URL whose host merely begins with the configured one still
        // fails. The count of 32 makes adding or removing a URL_ constant fail until the number is
        // updated.
        for (Field field : MidConfig.class.getFields()) {
            String name = field.getName();
            if (name.startsWith("URL_")) {
                String host = name.startsWith("URL_SDK_") ? MidConfig.SDK_IP : MidConfig.MID_IP;
                assertTrue(name, ((String) field.get(null)).startsWith(host + "/"));
                urls++;
            }
        }
        assertEquals(32, urls);
    }
}
