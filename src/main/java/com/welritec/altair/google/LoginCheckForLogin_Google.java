/*
 * Checks and refreshes the Google login kept in static fields on LoginActivity and on this class.
 * loginCheck takes the shared account, has serverusercheck post its id and ID token to the
 * user-check URL, and maps the outcome to "Login", "Error", the Google id or "Refresh".
 * loginRefresh and refreshIdToken start a silent sign-in whose listener later updates the shared
 * account, id and token through handleSignInResult. refreshIdToken returns the id held when it is
 * called, before that listener has run.
 */
package com.welritec.altair.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welritec.altair.LoginActivity;
import com.welritec.altair.R;
import com.welritec.altair.SendDataToServer;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginCheckForLogin_Google extends Activity {
    private static final String TAG = "Login refresh";
    /**
     * Static so other classes, such as the clipboard download, can read the id and token written
     * by serverusercheck and handleSignInResult.
     */
    public static String googletoken = "";
    public static String googleid = "";
    public static String googleacc = "";
    public static String token = "";
    public GoogleSignInAccount account;
    /**
     * Holds the last reply from serverusercheck; index 0 is read as a status and index 1 as a uid.
     */
    public JSONArray checkresult = null;
    public String parameters;
    public GoogleSignInClient mGoogleSignInClient;

    // for checking login

    public String loginCheck(Context context) {
        // Both values are read from LoginActivity's static fields on every call, so this instance
        // always checks the account currently shared.
        account = LoginActivity.googleaccount;
        mGoogleSignInClient = LoginActivity.mGoogleSignInClient;
        if (account == null) {
            return "Login";
        } else {
            // serverusercheck returns 0 when there is no reply or it cannot be read, 1 when the
            // server confirms this id, and 2 for any other reply.
            int check = serverusercheck(context);
            switch (check) {
                case 0:
                    return "Error";
                case 1:
                    return LoginCheckForLogin_Google.googleid;
                case 2:
                    // account was found non-null above and serverusercheck does not change it, so
                    // this case returns "Refresh".
                    if (account == null) {
                        return null;
                    } else {
                        return "Refresh";
                    }
            }
        }
        // serverusercheck only returns 0, 1 or 2, which the switch above handles.
        return null;
    }

    public int serverusercheck (Context context){
        // Overwrites the shared static id and token from account before the request; loginCheck
        // calls this only with a non-null account.
        googleid = account.getId();
        googletoken = account.getIdToken();
        if (account!= null){
            String url = context.getString(R.string.usercheck_url_google);
            SendDataToServer sendDataToServer = new SendDataToServer();
            try {
                // get() blocks the calling thread until the request finishes; if it throws,
                // checkresult keeps whatever value it held before.
                checkresult = sendDataToServer.execute(url, "uid", googleid, "googletoken", googletoken).get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finish();
        }

        if (checkresult == null){
            return 0;
        } else {
            try {
                // & evaluates both sides; for example, a reply ["Ok", "123"] with googleid "123"
                // gives 1, while ["Ok", "999"] gives 2.
                if (checkresult.getString(1).equals(googleid) & checkresult.getString(0).equals("Ok")) {
                    return 1;
                } else {
                    return  2;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply with fewer than two elements ends up here and falls through to return 0.
                Log.e("Error", String.valueOf(e));
            }
            }
        return 0;
    }


    // for refreshing login

    public String loginRefresh(Context context) {
        account = LoginActivity.googleaccount;
        mGoogleSignInClient = LoginActivity.mGoogleSignInClient;
        // Without a shared account there is nothing to refresh, so the caller is told to log in.
        if (account == null) {
            return "Login";
        } else {
            return refreshIdToken(context);
        }
    }

    public String refreshIdToken(Context context) {
        // Attempt to silently refresh the GoogleSignInAccount. If the GoogleSignInAccount
        // already has a valid token this method may complete immediately.
        //
        // If the user has not previously signed in on this device or the sign-in has expired,
        // this asynchronous branch will attempt to sign in the user silently and get a valid
        // ID token. Cross-device single sign on will occur in this branch.
        LoginActivity.mGoogleSignInClient
                .silentSignIn()
                .addOnCompleteListener(
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    handleSignInResult(task);
                                } else {
                                    Log.d(TAG, "SignInSilently(): failure", task.getException());
                                    Toast.makeText(context, "A sign-in problem encountered.",Toast.LENGTH_LONG).show();
                                    // Clearing the shared account makes the next loginCheck or
                                    // loginRefresh return "Login".
                                    LoginActivity.googleaccount = null;
                                }
                            }
                        });
        // Returns the id stored before this refresh; the new id only appears once
        // handleSignInResult has run.
        return LoginCheckForLogin_Google.googleid;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // Copies the refreshed account and its id and ID token into the shared fields that
            // loginCheck and the clipboard code read.
            account = task.getResult(ApiException.class);
            LoginActivity.googleaccount = account;
            googleid = account.getId();
            googletoken = account.getIdToken();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "handleSignInResult:error", e);
        }
    }

}
