package com.welritec.altair.google;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welritec.altair.GetClipboard;
import com.welritec.altair.R;
import com.welritec.altair.Sharing;

/**
 * Refreshes the Google sign-in for the sharing flow, then reloads the clipboard once a fresh token
 * arrives.
 */
public class LoginRefreshForSharing_Google {
    //////////////////// Google Login //////////////////////
    private static final String TAG = "Google login refresh";
    /**
     * Static and shared across instances. Every init and every successful refresh overwrites them.
     */
    public static String googletoken;
    public static String googleid;
    public GoogleSignInAccount googleaccount;
    public GoogleSignInClient mGoogleSignInClient;
    Context mContext;

    public String init(Context context) {
        mContext = context;
        // Uses the same options as LoginActivity_Goolge. Keep the two in step.
        mGoogleSignInClient = GoogleSignIn.getClient(mContext,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(mContext.getString(R.string.login_activity_google_client_id))
                        .requestEmail()
                        .requestServerAuthCode(mContext.getString(R.string.login_activity_google_client_id))
                        .requestScopes(new Scope(Scopes.PROFILE))
                        .requestId()
                        .build());
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        googleaccount = GoogleSignIn.getLastSignedInAccount(mContext);
        // Requires an earlier sign-in on this device, because getLastSignedInAccount returns null
        // otherwise and this call would then throw.
        googleid = googleaccount.getId();
        googletoken = googleaccount.getIdToken();

        refreshIdToken();
        // This is the cached id. A refreshed one arrives later, in the listener.
        return googleid;
    }

    /**
     * Needs init to have run first, since it sets mGoogleSignInClient and mContext. Returns
     * googleid before the silent sign-in completes.
     */
    public String refreshIdToken() {
        // Attempt to silently refresh the GoogleSignInAccount. If the GoogleSignInAccount
        // already has a valid token this method may complete immediately.
        //
        // If the user has not previously signed in on this device or the sign-in has expired,
        // this asynchronous branch will attempt to sign in the user silently and get a valid
        // ID token. Cross-device single sign on will occur in this branch.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "SignInSilently(): success");
                            handleSignInResult(task);
                        } else {
                            Log.d(TAG, "SignInSilently(): failure", task.getException());
                            Toast.makeText(mContext, "A sign-in problem encountered.", Toast.LENGTH_LONG).show();
                            // Only the instance account is cleared. The static id and token keep
                            // their cached values.
                            googleaccount = null;
                        }
                    }
                });
        return googleid;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            googleaccount = account;
            googleid = account.getId();
            googletoken = account.getIdToken();
            Log.e(TAG, "Refresh login. New token received");
            // Signed in successfully, show authenticated UI.
            new Sharing().getClipboard(GetClipboard.clipboard, mContext);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "handleSignInResult:error", e);
        }
    }
}
