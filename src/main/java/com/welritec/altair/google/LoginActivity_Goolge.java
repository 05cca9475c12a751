/*
 * Runs the Google sign-in flow as its own screen. onCreate builds a sign-in client that requests
 * an ID token, email, server auth code, profile scope and id, stores it in the shared static
 * LoginActivity.mGoogleSignInClient, and launches the sign-in intent at once. The result callback
 * copies the account into this class's static googleaccount and LoginActivity.googleaccount and
 * keeps its id and ID token. handleSignInResult then posts these, with the Firebase id and token
 * read in signIn, to the login URL and opens MainActivity. A non-OK result closes the screen.
 */
package com.welritec.altair.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.welritec.altair.FirebaseInit;
import com.welritec.altair.LoginActivity;
import com.welritec.altair.MainActivity;
import com.welritec.altair.R;
import com.welritec.altair.SendDataToServer;

public class LoginActivity_Goolge extends AppCompatActivity {

    //////////////////// Google Login //////////////////////
    private static final String TAG = "LoginActivityGoogle";
    /**
     * Static, so the account from the last successful sign-in stays visible to other code after
     * this screen closes.
     */
    public static GoogleSignInAccount googleaccount;
    String googletoken = null;
    String googleid = null;
    /**
     * firebasetoken and firebaseid are copied from FirebaseInit in signIn; the launcher delivers
     * its result later, so both are set before handleSignInResult sends them.
     */
    String firebasetoken;
    String firebaseid;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> GLActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any result other than RESULT_OK, such as the user cancelling, closes this
                    // screen without any message.
                    if (result.getResultCode() == RESULT_OK) {
                        // Reads the signed-in account out of the Intent the sign-in screen
                        // returned.
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                        try {
                                    // Google Sign In was successful
                                    googleaccount = task.getResult(ApiException.class);
                                    // Also published on LoginActivity, where
                                    // LoginCheckForLogin_Google and the clipboard code read it.
                                    LoginActivity.googleaccount = googleaccount;
                                    googleaccount.getServerAuthCode();
                                    googletoken = googleaccount.getIdToken();
                                    googleid = googleaccount.getId();
                        } catch (ApiException e) {
                            // Google Sign In failed, update UI appropriately
                            Log.w(TAG, "Google sign in failed", e);
                            Toast.makeText(getApplicationContext(), getString(R.string.auth_error), Toast.LENGTH_LONG).show();
                            // Returning here skips handleSignInResult, so nothing is sent to the
                            // server and the screen stays open with only the toast.
                            return;
                        }

                        // The task already succeeded above, so handleSignInResult gets the same
                        // account again from it.
                        handleSignInResult(task);
                    } else {
                        finish();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        LoginActivity.mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.login_activity_google_client_id))
                        .requestEmail()
                        .requestServerAuthCode(getString(R.string.login_activity_google_client_id))
                        .requestScopes(new Scope(Scopes.PROFILE))
                        .requestId()
                        .build());
        // Sign-in starts straight from onCreate; this screen shows no UI of its own before the
        // account picker.
        signIn();
    }
    /**
     * Builds the same client as onCreate from a caller's Context but does not launch sign-in, so
     * the shared client can be set up without this screen.
     */
    public void initGoogleLogin(Context context) {
        LoginActivity.mGoogleSignInClient = GoogleSignIn.getClient(context,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(context.getString(R.string.login_activity_google_client_id))
                        .requestEmail()
                        .requestServerAuthCode(context.getString(R.string.login_activity_google_client_id))
                        .requestScopes(new Scope(Scopes.PROFILE))
                        .requestId()
                        .build());
    }

    public void signIn() {
        if (LoginActivity.mGoogleSignInClient != null) {
            // Signing out first clears the cached account, so the picker is shown rather than the
            // previous account being reused.
            LoginActivity.mGoogleSignInClient.signOut();
        }
        Intent signInIntent = LoginActivity.mGoogleSignInClient.getSignInIntent();
        GLActivityResultLauncher.launch(signInIntent);
        firebasetoken = FirebaseInit.fbtoken;
        firebaseid = FirebaseInit.fbid;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null){
                String url = getApplicationContext().getString(R.string.userlogin_url_google);
                SendDataToServer sendDataToServer = new SendDataToServer();
                // Sends the values as name/value pairs without calling get(), so the request runs
                // on its own and its reply is not read.
                sendDataToServer.execute(url, "uid", googleid, "googletoken", googletoken, "firebaseid", firebaseid, "firebasetoken", firebasetoken);
                // finish() only schedules this screen to close, so startActivity below still runs
                // from this instance.
                finish();
                startActivity(new Intent(this, MainActivity.class));
            }
            // Signed in successfully, show authenticated UI.
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("LoginActivity", "signInResult:failed code=" + e.getStatusCode());
            // Reached when the task holds a failure; the user stays on this screen.
            Toast.makeText(this, getString(R.string.auth_error), Toast.LENGTH_LONG).show();
        }
    }

    public void googleSignOut(Context context) {
         // Check signin
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // Signs out only when the context has a last signed-in account and the shared client has
        // been built.
        if (account != null){
            if (LoginActivity.mGoogleSignInClient != null) {
                LoginActivity.mGoogleSignInClient.signOut();
            }
        }
    }
    ///////////////////////// Login End //////////////////////////
}
