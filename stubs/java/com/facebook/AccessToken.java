// Stand-in for the Facebook SDK's AccessToken: a token string plus the process-wide current token
// (null until a login succeeds; the real SDK also caches it on disk).
package com.facebook;

public class AccessToken {

    private static volatile AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or with null clears) the current token; LoginManager uses it on login and logout. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    @Override
    public String toString() {
        // Shows the raw token; the SDK masks it unless its logging allows tokens.
        return "{AccessToken token:" + token + "}";
    }
}
