/*
 * Turns a string into single-line Base64 of its UTF-8 bytes and back, with decode the exact
 * inverse of encode.
 */
package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The saved-account file's text form: UTF-8 in Base64 on one ASCII line, so it survives
 * MidUtils.writeFile and readFile (which drops line breaks) unchanged.
 */
public class StringCodec {
    public String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decode(String value) {
        // Input must be valid Base64, or Base64.decode throws.
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
