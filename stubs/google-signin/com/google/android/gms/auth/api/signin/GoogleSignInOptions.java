// Stand-in for Google Sign-In (see GoogleSignIn): the options the app builds; the stand-in needs none.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    /**
     * Requests are ignored here; Google Sign-In's builder records each into the built options.
     */
    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) { return this; }
        public Builder requestEmail() { return this; }
        public Builder requestServerAuthCode(String serverClientId) { return this; }
        public Builder requestScopes(Scope scope, Scope... scopes) { return this; }
        public Builder requestId() { return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
