// Stand-in for the Facebook SDK's LoginManager: no Facebook app or web dialog here, so a login
// answers cancelled unless a test or the start example has set an account with setAccount.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    // The account the next logins sign in as; null means the user cancels.
    private static volatile AccessToken account;

    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the account that logInWithReadPermissions signs in as (for a test or the start
     * example); null (the default) makes every login answer onCancel().
     */
    public static void setAccount(AccessToken accessToken) {
        account = accessToken;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callbackManager is ignored and the callback is kept directly; the SDK routes login
        // results through the manager's onActivityResult.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final List<String> requested = permissions == null ? new ArrayList<>() : new ArrayList<>(permissions);
        System.out.println("[facebook] login requested " + requested);
        // The real login answers later on the main thread, after its dialog returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> target = callback;
                AccessToken chosen = account;
                if (chosen == null) {
                    System.out.println("[facebook] login cancelled");
                    if (target != null) {
                        target.onCancel();
                    }
                    return;
                }
                AccessToken.setCurrentAccessToken(chosen);
                System.out.println("[facebook] login success " + chosen);
                if (target != null) {
                    target.onSuccess(new LoginResult(chosen, requested));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        System.out.println("[facebook] logout");
    }
}
