// Stand-in for Play services' GoogleSignInOptions (+Builder, DEFAULT_SIGN_IN): what a sign-in asks
// for (email, an id token for a server client id), kept as data only.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    private final boolean emailRequested;
    private final String serverClientId;

    private GoogleSignInOptions(boolean emailRequested, String serverClientId) {
        this.emailRequested = emailRequested;
        this.serverClientId = serverClientId;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{email=" + emailRequested + ", idTokenFor=" + serverClientId + "}";
    }

    public static final class Builder {
        private boolean emailRequested;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            this.emailRequested = options.emailRequested;
            this.serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            this.emailRequested = true;
            return this;
        }

        /**
         * The id is stored as given, with no check; the Play services builder rejects an empty
         * server client id.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested, serverClientId);
        }
    }
}
