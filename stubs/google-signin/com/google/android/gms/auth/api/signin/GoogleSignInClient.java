// Stand-in for Google Sign-In (see GoogleSignIn): the client that the app asks for sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    /** Opens Google's sign-in screen, which the caller plays. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        // Gives the kept account unchanged, while Google Sign-In's silentSignIn asks Play services
        // and can return a fresh ID token.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GoogleSignIn.appContext);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.preferences().edit().clear().commit();
        return Tasks.forResult(null);
    }
}
