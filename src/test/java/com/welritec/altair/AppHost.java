package com.welritec.altair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import altairserver.AltairServer;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.welritec.altair.google.LoginActivity_Goolge;
import com.welritec.altair.google.LoginCheckForLogin_Google;
import com.welritec.altair.google.LoginCheck_Google;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

/**
 * Plays the host's part that Robolectric leaves out: starts the app's stub server (stubs/server)
 * once for this JVM, creates the merged manifest's FacebookInitProvider as Android does when the
 * app's process starts, and forgets the static state that an earlier test's process left.
 * It also plays Google's sign-in screen.
 */
public final class AppHost {
    private static boolean serverStarted;

    public static synchronized void boot() throws IOException {
        if (!serverStarted) {
            AltairServer.start(AltairServer.DEFAULT_PORT);
            serverStarted = true;
        }
        LoginActivity.googleaccount = null;
        LoginActivity.FBisLoggedIn = false;
        LoginCheckForLogin_Google.googleid = "";
        LoginCheckForLogin_Google.googletoken = "";
        History.fullhistory = null;
        GetClipboard.clipboard = null;
        Robolectric.setupContentProvider(FacebookInitProvider.class, BuildConfig.APPLICATION_ID + ".FacebookInitProvider");
    }

    /** Google's sign-in screen picks the account and hands it back to LoginActivity_Goolge. */
    public static Intent chooseGoogleAccount(ActivityController<LoginActivity_Goolge> signIn, String uid) {
        ShadowActivity shadow = shadowOf(signIn.get());
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Intent account = new Intent().putExtra("id", uid).putExtra("email", uid + "@example.com")
                .putExtra("displayName", "User " + uid).putExtra("photoUrl", context().getString(R.string.about_url));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, account);
        return shadow.getNextStartedActivity();
    }

    /** Signs in through LoginActivity_Goolge and waits until the server has recorded the login. */
    public static Intent signInWithGoogle(String uid) throws InterruptedException {
        Intent main = chooseGoogleAccount(Robolectric.buildActivity(LoginActivity_Goolge.class).setup(), uid);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context());
        for (int i = 0; i < 100 && !uid.equals(new LoginCheck_Google().loginCheckServerReqest(context(), uid, account.getIdToken())); i++) {
            Thread.sleep(50);
        }
        return main;
    }

    /** Posts to one of the server's URLs as the app does, through SendDataToServer. */
    public static JSONArray post(int url, String... fields) throws Exception {
        String[] args = new String[fields.length + 1];
        args[0] = context().getString(url);
        System.arraycopy(fields, 0, args, 1, fields.length);
        return new SendDataToServer().execute(args).get();
    }

    public static JSONArray historyOf(GoogleSignInAccount account) throws Exception {
        return post(R.string.downloadhistory_url_google, "uid", account.getId(), "googletoken", account.getIdToken());
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
