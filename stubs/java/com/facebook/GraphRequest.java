// Stand-in for the Facebook SDK's GraphRequest (the /me request). There is no network here, so
// executeAsync sends nothing and the callback is not called, unless a test makes the requests fail:
// then it answers on the main looper with a null object, as the SDK does for a failed request.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();
    private static volatile boolean failing;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        // The parameters, such as the fields to fetch, are kept but never read.
        this.parameters = parameters;
    }

    /** For a test: true makes every later request fail. */
    public static void setFailing(boolean value) {
        failing = value;
    }

    public void executeAsync() {
        if (failing) {
            System.out.println("[facebook] graph /me request failed");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This response carries no error, unlike the SDK's failed response, which has
                    // one.
                    callback.onCompleted(null, new GraphResponse());
                }
            });
            return;
        }
        System.out.println("[facebook] graph /me request not sent (no network), token "
                + (accessToken == null ? null : accessToken.getToken()));
    }
}
