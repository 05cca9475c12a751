// Stand-in for Google Sign-In (a sign-in service is not rebuilt here): only what the app calls.
// The sign-in screen is Google's part, played by the caller: its result Intent carries the chosen
// account's "id", "email", "displayName" and "photoUrl" extras. The signed-in account is kept in
// SharedPreferences as the last signed-in one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignIn {
    private static final String PREFERENCES = "google_signin_standin";
    static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences kept = preferences();
        if (!kept.contains("id")) {
            return null;
        }
        String photo = kept.getString("photoUrl", null);
        return new GoogleSignInAccount(kept.getString("id", null), kept.getString("idToken", null),
                kept.getString("email", null), kept.getString("displayName", null),
                photo == null ? null : Uri.parse(photo));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        preferences().edit()
                .putString("id", data.getStringExtra("id"))
                .putString("idToken", UUID.randomUUID().toString())
                .putString("email", data.getStringExtra("email"))
                .putString("displayName", data.getStringExtra("displayName"))
                .putString("photoUrl", data.getStringExtra("photoUrl"))
                .commit();
        return Tasks.forResult(getLastSignedInAccount(appContext));
    }

    static SharedPreferences preferences() {
        return appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
