package com.welritec.altair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import altairserver.AltairServer;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sun.net.httpserver.HttpServer;
import com.welritec.altair.google.LoginActivity_Goolge;
import com.welritec.altair.google.LoginCheckForLogin_Google;
import com.welritec.altair.google.LoginCheck_Google;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part that Robolectric leaves out: starts the app's stub server (stubs/server)
 * when it is not running, creates the merged manifest's FacebookInitProvider as Android does when the
 * app's process starts, and forgets the static state that an earlier test's process left.
 * It also plays Google's sign-in screen.
 */
public final class AppHost {
    private static HttpServer server;

    public static synchronized void boot() throws IOException {
        if (server == null) {
            server = AltairServer.start(AltairServer.DEFAULT_PORT);
        }
        LoginActivity.googleaccount = null;
        LoginActivity.FBisLoggedIn = false;
        LoginCheckForLogin_Google.googleid = "";
        LoginCheckForLogin_Google.googletoken = "";
        History.fullhistory = null;
        GetClipboard.clipboard = null;
        Robolectric.setupContentProvider(FacebookInitProvider.class, BuildConfig.APPLICATION_ID + ".FacebookInitProvider");
    }

    /** Makes the server unreachable, with all it holds forgotten; the next boot starts it anew. */
    public static synchronized void stopServer() {
        server.stop(0);
        server = null;
    }

    /** Google's sign-in screen picks the account and hands it back to LoginActivity_Goolge. */
    public static Intent chooseGoogleAccount(ActivityController<LoginActivity_Goolge> signIn, String uid) {
        return chooseGoogleAccount(signIn, accountWithoutPhoto(uid).putExtra("photoUrl", context().getString(R.string.about_url)));
    }

    public static Intent accountWithoutPhoto(String uid) {
        return new Intent().putExtra("id", uid).putExtra("email", uid + "@example.com").putExtra("displayName", "User " + uid);
    }

    public static Intent chooseGoogleAccount(ActivityController<LoginActivity_Goolge> signIn, Intent account) {
        ShadowActivity shadow = shadowOf(signIn.get());
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, account);
        return shadow.getNextStartedActivity();
    }

    /** Signs in through LoginActivity_Goolge and waits until the server has recorded the login. */
    public static Intent signInWithGoogle(String uid) throws InterruptedException {
        Intent main = chooseGoogleAccount(Robolectric.buildActivity(LoginActivity_Goolge.class).setup(), uid);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        awaitServerLogin(uid);
        return main;
    }

    /** Waits until the server confirms the kept account's login; gives the last check result. */
    public static String awaitServerLogin(String uid) throws InterruptedException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context());
        String check = "";
        for (int i = 0; i < 100 && !uid.equals(check); i++, Thread.sleep(50)) {
            check = new LoginCheck_Google().loginCheckServerRequest(context(), uid, account.getIdToken());
        }
        return check;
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

    /** Shares a text as the system "process text" menu does. */
    public static void share(String text) {
        Robolectric.buildActivity(GetClipboard.class, new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, text)).setup();
    }

    /** The given text view of each history row shown, top to bottom. */
    public static List<String> rows(Activity activity, int textId) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.adrecycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public static String snackbarText(Activity activity) {
        ShadowLooper.idleMainLooper();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static ClipboardManager clipboard() {
        return (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static String clipboardText() {
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }

    public static void saveSetting(String key, String value) {
        context().getSharedPreferences(AppSettings.APP_PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
