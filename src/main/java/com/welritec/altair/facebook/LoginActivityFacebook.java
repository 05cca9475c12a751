/*
 * Initializes the Facebook SDK and app-event logging when the activity is created, then offers
 * helpers that read the SDK's current access token and profile, forward activity results to a
 * callback manager, and log out. getFBtoken and getFBprofile each create a fresh CallbackManager
 * and a tracker with empty change handlers, then read the value the SDK currently holds.
 * onActivityResult hands results to whichever CallbackManager was created last, so one of those
 * two methods has to run before a result arrives.
 */
package com.welritec.altair.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

public class LoginActivityFacebook extends Activity {

    private CallbackManager callbackManager;
    private boolean FBisLoggedIn;
    private AccessTokenTracker accessTokenTracker;
    private AccessToken accessToken;
    private ProfileTracker profileTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before activateApp so the app-event logger has an initialized SDK
        // to report through.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp((Application) getApplicationContext());
        // Adds the SDK logging behaviour that lets access tokens appear in the SDK's own log
        // output.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
    }

    public void getFBtoken() {
        this.callbackManager = CallbackManager.Factory.create();
        this.accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };
        // The SDK returns null here when no user is logged in, so accessToken may be null after
        // this call.
        accessToken = AccessToken.getCurrentAccessToken();
        Log.d("Facebook", "Facebook token received");
    }

    public Profile getFBprofile() {
        this.callbackManager = CallbackManager.Factory.create();
        this.profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            profile.getProfilePictureUri(100,100);
            // Joins first and last name with one space, so a profile with first name "Ann" and
            // last name "Lee" logs "Ann Lee".
            String name = profile.getFirstName() + " " + profile.getLastName();
            Log.d("Facebook", "Facebook Name is " + name);
        }
        // Returns null when the SDK holds no current profile.
        return profile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is only assigned in getFBtoken or getFBprofile.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void signout() {
        // Clears the SDK's current login through the shared LoginManager instance.
        LoginManager.getInstance().logOut();
    }

    public void initGoogleLogin(Context context) {
    }
}
