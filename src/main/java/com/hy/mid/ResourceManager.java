/*
 * Texts are merged once at init into a map that replaces the empty one in a single write. Images
 * are decoded from the assets on every request. Both getters work before init and never throw,
 * answering "" or null when something is missing.
 */
package com.hy.mid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's texts and images, read from the assets: texts by key from ms/lang/&lt;language&gt;.json
 * for MidCache.Language, over the default language's table; images from ms/&lt;file name&gt;.
 * The instance exists before init, which only fills it, so early callers get "" and no image.
 */
public class ResourceManager {
    private static final String DEFAULT_LANGUAGE = "en_US";
    private static final ResourceManager instance = new ResourceManager();

    /**
     * Volatile with a whole-map swap, so readers on any thread see either the empty map or the
     * finished table, never a partly filled one.
     */
    private volatile Map<String, String> strings = Collections.emptyMap();
    private volatile Context context;

    public static void init(Context context) {
        // Set first because loadStrings reads context to reach the assets.
        instance.context = context.getApplicationContext();
        Map<String, String> table = new HashMap<>();
        // Default texts go in first, and the language's file then overwrites the same keys. A key
        // found only in the default file still answers with the default text.
        instance.loadStrings(DEFAULT_LANGUAGE, table);
        if (!DEFAULT_LANGUAGE.equals(MidCache.Language)) {
            instance.loadStrings(MidCache.Language, table);
        }
        instance.strings = Collections.unmodifiableMap(table);
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    /**
     * @return the text for key, or "" when there is none
     */
    public String getString(String key) {
        String value = strings.get(key);
        return value == null ? "" : value;
    }

    /**
     * @return a new drawable each call, or null for an empty or missing name
     */
    public Drawable getDrawable(String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        try (InputStream input = context.getAssets().open("ms/" + fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // An asset that opens but cannot be decoded also gives null.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            MidLog.dumpD("no image: " + fileName);
            return null;
        }
    }

    private void loadStrings(String language, Map<String, String> table) {
        try (InputStream input = context.getAssets().open("ms/lang/" + language + ".json")) {
            JSONObject json = new JSONObject(new String(MidUtils.toByteArray(input), "UTF-8"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // If reading fails partway, the keys already put stay in the table.
                table.put(key, json.getString(key));
            }
        } catch (Exception e) {
            MidLog.dumpD("no texts for " + language + ": " + e.getMessage());
        }
    }
}
