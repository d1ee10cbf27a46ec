/*
 * Runs a Google sign-in as soon as the activity is created, asking for the email and an ID token
 * for the client id read from config key HY_GPCLIENTID. It then hands the account id and ID token
 * to HYHttp to log in, check a login, or bind an account. onCreate builds the static client, signs
 * out any remembered account and launches the sign-in intent. onActivityResult turns the reply
 * into a task, and handleSignInTask either passes the account on or reports OPT_LOGIN_FAIL to
 * mListener, then finishes. logout uses the static client, so it needs onCreate to have run at
 * least once.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.hy.mid.MidCache;
import com.hy.mid.MidListener;
import com.hy.mid.MidLog;
import com.hy.mid.MidResult;
import com.hy.mid.MidUtils;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

public class GoogleLoginActivity extends Activity {

    private static boolean isLogoff = false;
    private static boolean isBind = false;
    /**
     * Replaced on every onCreate; logout dereferences it, so calling logout before any onCreate
     * throws NullPointerException.
     */
    public static GoogleSignInClient mGoogleSignInClient;
    public static MidListener mListener;
    /** True from startSignIn until its result arrives: that result alone carries the account. */
    private boolean signInPending = false;

    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    private void startSignIn() {
        signInPending = true;
        // Request code 9001 must match the check in onActivityResult, or the reply is ignored.
        safedkStartActivityForResult(this, mGoogleSignInClient.getSignInIntent(), 9001);
    }

    public static void logout(Activity activity) {
        MidLog.dumpD("google logout");
        mGoogleSignInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        MidLog.dumpD("google logout success");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            // Cleared before handling, so a later onStart may handle the remembered account again.
            signInPending = false;
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInTask(task);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        isBind = i.getBooleanExtra("isBind", false);
        isLogoff = i.getBooleanExtra("isLogoff", false);
        String clientId = MidUtils.getConfig(this, "HY_GPCLIENTID");
        MidLog.dumpD("clientId: " + clientId);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken(clientId).build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        if (isSignedIn()) {
            MidLog.dumpD("gg有账号未登出");
            // signOut returns a task that is not awaited; startSignIn runs straight after.
            mGoogleSignInClient.signOut();
        }
        startSignIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any account still remembered at start goes through the same server path as a fresh
        // sign-in, unless a sign-in is pending: onStart runs again before its result arrives, and
        // the remembered account may be the one being signed out. A null account is ignored.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (!signInPending) {
            handleSignInAccount(account);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void handleSignInTask(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the failure report below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleSignInAccount(account);
        } catch (ApiException e) {
            if (mListener != null) {
                MidResult result = new MidResult(MidResult.OPT_LOGIN_FAIL);
                // The failure data joins the status, the exception message and the status again in
                // one string.
                result.data =
                        "code:" + e.getStatus() +
                                "-----message:" + e.getMessage() +
                                "------status object:" + e.getStatus().toString();
                mListener.onCallback(result);
                MidLog.dumpD("signInResult:failed code=" + e.getStatusCode());
            }
            MidLog.dumpD("signInResult:failed code=" + e.getStatusCode());
        }
        // Reached on success and on failure alike, so each sign-in reply closes the activity.
        finish();
    }

    private void handleSignInAccount(GoogleSignInAccount account) {
        if (account != null) {
            MidLog.dumpD("google email:" + account.getEmail());
            // The ID token is a JWT of header.payload.signature; for example "h.p.s" splits into
            // ["h","p","s"], and index 1, the payload, is base64-decoded into JSON holding the
            // "exp" claim.
            String sub = account.getIdToken().split("\\.")[1];
            // If decoding or parsing fails, exp stays 0 and that 0 is still cached.
            long exp = 0;
            String decode = MidUtils.getFromBASE64(sub);
            try {
                JSONObject json = new JSONObject(decode);
                exp = json.getInt("exp");
                MidLog.dumpD("google exp:" + exp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MidCache.putLong("exp", exp);
            MidCache.putString("gg_id", account.getId());
            MidCache.putString("gg_id_token", account.getIdToken());
            // Same priority as the Facebook path: bind, else a login check, else a login; binding
            // passes an empty token slot and the Google id and ID token.
            if (isBind) {
                HYHttp.getInstance().thirdBind(LoginType.TYPE_GOOGLE, "", account.getId(), account.getIdToken());
            } else {
                if (isLogoff) {
                    HYHttp.getInstance().checkGoogleLogin(account.getId(), account.getIdToken());
                } else {
                    HYHttp.getInstance().googleLogin(account.getId(), account.getIdToken());
                }
            }
        }
    }

    /**
     * Logs the call, then returns without starting anything when the intent is null.
     */
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
