// Stand-in for Play services' GoogleSignInClient: its sign-in intent is a plain Intent with a
// stand-in action (nothing handles it; Robolectric records it), and signOut forgets the account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    /** Action of the intent returned by getSignInIntent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        // Clears at once and returns a finished task; the real sign-out completes later.
        GoogleSignIn.signOut();
        return Tasks.forResult(null);
    }
}
