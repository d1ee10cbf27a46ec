// Stand-in for Play services' GoogleSignIn: sign-in answers "cancelled" (ApiException with status
// 12501) unless a test or the start example has called setSignInAccount; then it succeeds with
// that account, which becomes the last signed-in account until signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Status code of a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount accountToPick;
    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    /**
     * Set by a test or the start example: the account the next sign-ins pick. null goes back to
     * the start: sign-in is cancelled again and nobody is signed in.
     */
    public static synchronized void setSignInAccount(GoogleSignInAccount account) {
        accountToPick = account;
        if (account == null) {
            lastSignedInAccount = null;
        }
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent is ignored, so the outcome rests only on setSignInAccount; the real call
        // reads the sign-in result carried in data.
        if (accountToPick == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        lastSignedInAccount = accountToPick;
        return Tasks.forResult(accountToPick);
    }

    static synchronized void signOut() {
        lastSignedInAccount = null;
    }
}
