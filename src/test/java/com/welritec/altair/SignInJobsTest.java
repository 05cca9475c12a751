/*
 * Robolectric tests that run whole sign-in jobs through LoginActivity, MainActivity and
 * GetClipboard. Each test starts from AppHost.boot(). It then signs in with Google through
 * AppHost, or with Facebook through the SDK's current token and profile. Finally it builds
 * activities and checks the latest toast, the next started Intent, the header texts, or what
 * AppHost.post reads back from the server.
 */
package com.welritec.altair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Before
    public void boot() throws Exception {
        AppHost.boot();
    }

    private static void signInWithFacebook() {
        // The expiry is 3,600,000 ms, one hour, after now, so the token is still current when
        // LoginActivity reads it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1000000000000000", "fb-401",
                Collections.singletonList("email"), null, null, null, new Date(System.currentTimeMillis() + 3600_000L), null, null, null));
        // This full name is the one the Facebook test expects in the logged_name header.
        Profile.setCurrentProfile(new Profile("fb-401", "Ada", null, "Lovelace", "Ada Lovelace", null,
                Uri.parse(AppHost.context().getString(R.string.about_url))));
    }

    @Test
    public void returningGoogleUserIsConfirmedByServerAndOpensMain() throws Exception {
        AppHost.signInWithGoogle("g-201");
        // No button is clicked here: the Google account signed in beforehand is enough for the
        // "auth ok" toast and for MainActivity to start.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("auth ok", ShadowToast.getTextOfLatestToast());
        AppHost.assertStarted(MainActivity.class, shadowOf(login).getNextStartedActivity());

        // The server now refuses the token: the refresh path signs in silently and goes on.
        AppHost.post(R.string.userlogin_url_google, "uid", "g-201", "googletoken", "other-device");
        // The second launch comes after the token was taken for other-device. It must end the same
        // way, with the static googleaccount still holding g-201.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("auth ok", ShadowToast.getTextOfLatestToast());
        AppHost.assertStarted(MainActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("g-201", LoginActivity.googleaccount.getId());
    }

    @Test
    public void currentFacebookTokenOpensMainWithProfileInHeader() {
        signInWithFacebook();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent main = shadowOf(login).getNextStartedActivity();
        AppHost.assertStarted(MainActivity.class, main);

        MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Ada Lovelace", ((TextView) shown.findViewById(R.id.logged_name)).getText().toString());
        // A Facebook session shows the fixed text "Facebook Account" where a Google session shows
        // the email.
        assertEquals("Facebook Account", ((TextView) shown.findViewById(R.id.logged_email)).getText().toString());
    }

    @Test
    public void sharedTextsReachTheServerNewestFirstAndNoTextSendsNothing() throws Exception {
        AppHost.signInWithGoogle("g-1301");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(AppHost.context());
        // The first text comes as ACTION_PROCESS_TEXT and the second in the "clipuploader" extra;
        // the third Intent carries no text at all.
        Robolectric.buildActivity(GetClipboard.class,
                new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "first text")).setup();
        Robolectric.buildActivity(GetClipboard.class, new Intent().putExtra("clipuploader", "second text")).setup();
        Robolectric.buildActivity(GetClipboard.class, new Intent()).setup();

        JSONArray history = AppHost.historyOf(account);
        // Two rows from three launches shows that the Intent without text sent nothing. Row 0 is
        // the newest, and index 2 of each row holds the clip text.
        assertEquals(2, history.length());
        assertEquals("second text", history.getJSONArray(0).getString(2));
        assertEquals("first text", history.getJSONArray(1).getString(2));
    }

    @Test
    public void refusedLoginTakesTheRefreshPathBeforeGivingUp() throws Exception {
        AppHost.signInWithGoogle("g-1302");
        AppHost.post(R.string.userlogin_url_google, "uid", "g-1302", "googletoken", "other-device");
        Robolectric.buildActivity(GetClipboard.class, new Intent().putExtra("clipuploader", "refused")).setup();
        // Runs the work queued on the main looper, so the toast checked next has already been
        // shown.
        ShadowLooper.idleMainLooper();

        assertEquals(AppHost.context().getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        assertNull(GetClipboard.clipboard);
        // Here other-device holds the current token, so an empty history shows the refused clip
        // was never stored.
        assertEquals(0, AppHost.post(R.string.downloadhistory_url_google, "uid", "g-1302", "googletoken", "other-device").length());
    }

    @Test
    public void photoTapSignsOutEverywhereAndReturnsToLogin() throws Exception {
        Intent main = AppHost.signInWithGoogle("g-1701");
        signInWithFacebook();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The token is read before the tap so that the check below can show it was replaced.
        String firebaseToken = FirebaseMessaging.getInstance().getToken().getResult();
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        shown.findViewById(R.id.photo).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(GoogleSignIn.getLastSignedInAccount(shown));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNotEquals(firebaseToken, FirebaseMessaging.getInstance().getToken().getResult());
        Intent login = shadowOf(shown).getNextStartedActivity();
        AppHost.assertStarted(LoginActivity.class, login);
        // Clears the started Intents recorded so far, so the check below sees only what the
        // rebuilt LoginActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity stays = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // With Google and Facebook both signed out, LoginActivity stays and starts nothing.
        assertNull(shadowOf(stays).getNextStartedActivity());
    }
}
