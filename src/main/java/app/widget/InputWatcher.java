/*
 * Rewrites the field's text after each change, filtering first and then trimming, and moves the
 * cursor to the end whenever it rewrites.
 */
package app.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a password field within LoginDialog.validatePassword's rule while typing: characters
 * other than letters, digits and "-._" are dropped, and the text stops at 16 characters.
 */
public class InputWatcher implements TextWatcher {

    private static final int MAX_LENGTH = 16;

    private final EditText editText;

    public InputWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hyphen comes first in the class so it is literal; for example "ab c!1" becomes
        // "abc1".
        String kept = s.toString().replaceAll("[^-._a-zA-Z0-9]", "");
        // Trimming happens after filtering, so 20 valid characters keep their first 16.
        if (kept.length() > MAX_LENGTH) {
            kept = kept.substring(0, MAX_LENGTH);
        }
        // setText calls this watcher again, which then finds nothing to change.
        if (!kept.contentEquals(s)) {
            editText.setText(kept);
            // Any rewrite puts the cursor at the end, even when the edit was in the middle.
            editText.setSelection(kept.length());
        }
    }
}
