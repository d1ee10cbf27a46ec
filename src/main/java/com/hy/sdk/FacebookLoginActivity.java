/*
 * Runs a Facebook login as soon as the activity is created, then sends the access token to HYHttp
 * to log in, check a login, or bind an account, as chosen by intent extras. onCreate clears any
 * current session, registers callbacks on a new CallbackManager and starts the login.
 * onActivityResult hands the SDK result to that manager, which calls onSuccess, onError or
 * onCancel. Errors and cancels reach the static mListener as OPT_LOGIN_FAIL, while success goes
 * through handleAccessToken, which caches the token before the server call. Each of the three
 * callbacks ends by finishing the activity.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginActivity extends Activity {

    /**
     * Created in onCreate before the login starts; onActivityResult dereferences it.
     */
    private CallbackManager callbackManager;

    /**
     * Static, so a value outlives the instance, but every onCreate overwrites both flags from the
     * extras, defaulting to false.
     */
    private static boolean isLogoff = false;
    private static boolean isBind = false;
    private String tokenForBusiness;
    private String userId;
    /**
     * Set by the caller before the activity starts; while it is null, failures and cancels are
     * only logged.
     */
    public static MidListener mListener;

    /**
     * Clears the SDK's session without needing an activity instance.
     */
    public static void logout() {
        LoginManager.getInstance().logOut();
        MidLog.dumpD("fb logout success");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the registered callback never receives the login result, and
        // none of its three methods run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // In handleAccessToken isBind takes priority over isLogoff; with neither set, a plain
        // facebookLogin is sent.
        isBind = i.getBooleanExtra("isBind", false);
        isLogoff = i.getBooleanExtra("isLogoff", false);
        // Logging out a leftover session means the login below starts with no current token.
        if (AccessToken.getCurrentAccessToken() != null) {
            MidLog.dumpD("fb有账号未登出");
            LoginManager.getInstance().logOut();
        }
        callbackManager = CallbackManager.Factory.create();
        // Registration must come before logInWithReadPermissions, or the result has no callback to
        // reach.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                MidLog.dumpD("fb loginResult："+loginResult.toString());
                // The token is read from AccessToken rather than from loginResult; if it is null,
                // no server call or listener callback happens and the activity just finishes.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    handleAccessToken(accessToken);
                }
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                MidLog.dumpD("signInResult:failed facebook message=" + e.getMessage());
                if (mListener != null) {
                    // Code 4 reports the failure to the listener, as a cancel does.
                    MidResult result = new MidResult(MidResult.OPT_LOGIN_FAIL);
                    result.data = e.toString();
                    mListener.onCallback(result);
                }
                finish();
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    // Unlike onError, a cancel reports OPT_LOGIN_FAIL with no data attached.
                    mListener.onCallback(new MidResult(MidResult.OPT_LOGIN_FAIL));
                }
                finish();
            }
        });
        // Asks only for the public_profile read permission.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    private void handleAccessToken(AccessToken accessToken) {
        MidLog.dumpD("token: " + accessToken);
        // The graph request runs asynchronously, so its callback fills tokenForBusiness and userId
        // after handleAccessToken has already returned.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A failed request answers with a null object.
                MidLog.dumpD("object: " + object);
                // Only tokenForBusiness is checked; if "id" is then missing, getString throws
                // after tokenForBusiness is set, and the exception is printed.
                if (object != null && object.has("token_for_business")) {
                    try {
                        tokenForBusiness = object.getString("token_for_business");
                        userId = object.getString("id");
                        MidLog.dumpD("token_for_business: " + tokenForBusiness + ",id:" + userId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Bundle params = new Bundle();
        request.setParameters(params);
        request.executeAsync();
        // The token is cached under "fb_token" before any server call, whichever branch follows.
        MidCache.putString("fb_token", accessToken.getToken());
        // Binding sends the token in the token slot with empty strings for the two Google fields.
        if (isBind) {
            HYHttp.getInstance().thirdBind(LoginType.TYPE_FACEBOOK, accessToken.getToken(), "", "");
        } else {
            if (isLogoff) {
                HYHttp.getInstance().checkFacebookLogin(accessToken.getToken());
            } else {
                HYHttp.getInstance().facebookLogin(accessToken.getToken());
            }
        }
        finish();
    }
}
