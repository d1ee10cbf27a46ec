/*
 * Callback for either a plain message or a JSON result string.
 */
package app.login;

import org.json.JSONException;

public interface JsResultListener {

    void onMessage(String message);

    void onJsonResult(String result) throws JSONException;
}
