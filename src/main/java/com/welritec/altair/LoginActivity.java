/*
 * Login screen. onCreate looks for an existing Google or Facebook session and opens MainActivity
 * when one checks out, and onStart builds the sign-in buttons, which stay disabled until the rules
 * checkbox is ticked. The static googleaccount and FBisLoggedIn it sets are what MainActivity and
 * History read to decide which account is active. signOut ends both sessions and revokes the
 * Firebase token.
 */
package com.welritec.altair;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.welritec.altair.facebook.LoginActivityFacebook;
import com.welritec.altair.google.LoginActivity_Goolge;
import com.welritec.altair.google.LoginCheckForLogin_Google;

import java.util.Arrays;

// Activity for login and authentication

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the preferences file opened in private mode in makeinterface.
     */
    public static final String APP_PREFERENCES = "altair_settings";
    private static final String TAG = "LoginActivity";
    /**
     * Set by checklogin from the last Google account signed in on the device; null when there is
     * none.
     */
    public static GoogleSignInAccount googleaccount;
    /**
     * True only if the Facebook access token existed and had not expired when checklogin ran.
     */
    public static boolean FBisLoggedIn;
    public static String resultLogin = "";
    SignInButton googleSignInButton = null;
    LoginButton FBloginButton;
    CallbackManager FBcallbackManager;
    SharedPreferences mSettings;
    public static GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifts every StrictMode thread check, so blocking work such as network calls may run on
        // the main thread after this point.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Runs before any layout is set, so MainActivity can be started while this activity still
        // goes on to onStart.
        checklogin(); // check if user signedin - then auth with used token

    }



    @Override
    protected void onStart() {

        super.onStart();

        // Runs on every onStart, so returning to this screen rebuilds the layout and registers a
        // fresh Facebook callback.
        makeinterface();// make login interface

    }

    private void makeinterface() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setTitle(R.string.login_activity_tile); //loing page title
        setContentView(R.layout.activity_login_actvity);// loginpage layout

        mSettings = getSharedPreferences(APP_PREFERENCES , Context.MODE_PRIVATE);

        googleSignInButton = findViewById(R.id.sign_in_button_google);
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);
        googleSignInButton.setOnClickListener(this);
        // Both buttons start disabled, and onCheckboxClicked turns them on only while the rules
        // checkbox is checked.
        googleSignInButton.setEnabled(false);

        //facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(((Application) getApplicationContext()));
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        FBcallbackManager = CallbackManager.Factory.create();
        FBloginButton = findViewById(R.id.sign_in_button_facebook);
        FBloginButton.setEnabled(false);
        // Only the email permission is requested from Facebook.
        FBloginButton.setPermissions(Arrays.asList("email"));
        FBloginButton.registerCallback(FBcallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only success moves on to the main screen; cancel and error keep the user here
                // with no message.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

       new FirebaseInit().getFirebase(this);

    }

    private void checklogin(){
       new LoginActivity_Goolge().initGoogleLogin(this);
       // Null when no Google account has signed in on this device, which skips the whole Google
       // branch.
       googleaccount = GoogleSignIn.getLastSignedInAccount(this); //GoogleSign user
        if(googleaccount != null){
            // If loginCheck returns the account's own id, the session is accepted. If it returns
            // "Refresh", loginRefresh is tried and its result is compared again. Any other value
            // falls through with no message. For example, "Refresh" followed by a matching id
            // shows the OK toast and opens MainActivity.
            String googleid = new LoginCheckForLogin_Google().loginCheck(this);
            if (googleaccount.getId().equals(googleid)){
                Toast.makeText(this,  getString(R.string.auth_ok),Toast.LENGTH_LONG).show();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));

            } else if("Refresh".equals(googleid)){
                googleid = new LoginCheckForLogin_Google().loginRefresh(this);
                if(googleaccount.getId().equals(googleid)){

                    Toast.makeText(this,  getString(R.string.auth_ok),Toast.LENGTH_LONG).show();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));

                } else {
                    Toast.makeText(this,  getString(R.string.auth_error),Toast.LENGTH_LONG).show();
                }
            }
        }
        // The Facebook check runs whatever the Google outcome was.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        FBisLoggedIn = accessToken != null && !accessToken.isExpired();
        if(FBisLoggedIn){ startActivity(new Intent(getApplicationContext(), MainActivity.class));}

    }

    //checkbox action
    public void onCheckboxClicked(View view) {

        boolean checked = ((CheckBox) view).isChecked();
        // Only the rules checkbox toggles the buttons; other views routed here change nothing.
        if (view.getId() == R.id.rulescheckBox){
            if (checked){
                googleSignInButton.setEnabled(true);
                FBloginButton.setEnabled(true);
            }
            else
            {
                googleSignInButton.setEnabled(false);
                FBloginButton.setEnabled(false);
            }
        }
    }

    /**
     * The Facebook button has its own callback and does not come here. Any view id other than the
     * two handled throws IllegalStateException.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in_button_google:

                startActivity(new Intent(getApplicationContext(), LoginActivity_Goolge.class));
                break;
            case R.id.termsandconditions:

                startActivity(new Intent(this, Help.class));
                overridePendingTransition(R.anim.animation, R.anim.animation1);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

    /**
     * Google sign-out happens only when an account is stored, and Facebook sign-out only when
     * FBisLoggedIn was true at check time. The Firebase token is revoked in every case.
     */
    public void signOut(Context context){
        if(LoginActivity.googleaccount != null){new LoginActivity_Goolge().googleSignOut(context);}
        if(FBisLoggedIn){new LoginActivityFacebook().signout();}
        new FirebaseInit().revokeFirebaseToken(context);
    }

}
