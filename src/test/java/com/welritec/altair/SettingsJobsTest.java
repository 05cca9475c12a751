/*
 * Tests AppSettings: it shows defaults, saves each switch and spinner change at once, and reopens
 * with the saved values. The limit and sorting saved here are checked against the rows
 * MainActivity shows. Clearing history goes through a confirmation snackbar and a server request
 * that fails when the server holds another token for the uid. The remaining tests cover the menus,
 * the Help page loaded from the stub server, and what back does on the main and settings screens.
 */
package com.welritec.altair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.Spinner;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * SWITCHES and KEYS are parallel: the switch at index i saves under the key at index i, so
     * their order must match.
     */
    private static final int[] SWITCHES = {R.id.settings_sorting, R.id.settings_clipautosync,
            R.id.settings_shownotification, R.id.settings_playsound, R.id.settings_savehistory};
    private static final String[] KEYS = {AppSettings.APP_PREFERENCES_SORTING, AppSettings.APP_PREFERENCES_CLIPAUTOSYNC,
            AppSettings.APP_PREFERENCES_SHOWNOTIFICATION, AppSettings.APP_PREFERENCES_PLAYSOUND, AppSettings.APP_PREFERENCES_SAVEHISTORY};

    @Before
    public void boot() throws Exception {
        AppHost.boot();
    }

    @Test
    public void settingsShowDefaultsSaveEachChangeAtOnceAndReopenWithThem() throws Exception {
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        Spinner spinner = settings.findViewById(R.id.settings_showhistory_spinner);
        // The spinner defaults to position 9, which shows "100".
        assertEquals(9, spinner.getSelectedItemPosition());
        assertEquals("100", spinner.getSelectedItem().toString());
        SharedPreferences saved = settings.getSharedPreferences(AppSettings.APP_PREFERENCES, Context.MODE_PRIVATE);
        for (int i = 0; i < SWITCHES.length; i++) {
            SwitchMaterial toggle = settings.findViewById(SWITCHES[i]);
            assertTrue(toggle.isChecked());
            // One click saves the value at once, stored as the string "false"; no save step is
            // needed.
            toggle.performClick();
            assertEquals("false", saved.getString(KEYS[i], null));
        }
        spinner.setSelection(0);
        // The spinner's selection is handled once the main looper runs, which is why it idles
        // before the saved "0" is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("0", saved.getString(AppSettings.APP_PREFERENCES_SHOWHISTORYLIM, null));

        AppSettings reopened = Robolectric.buildActivity(AppSettings.class).setup().get();
        for (int id : SWITCHES) {
            assertFalse(((SwitchMaterial) reopened.findViewById(id)).isChecked());
        }
        assertEquals(0, ((Spinner) reopened.findViewById(R.id.settings_showhistory_spinner)).getSelectedItemPosition());

        Intent main = AppHost.signInWithGoogle("g-1001");
        for (int i = 1; i <= 11; i++) {
            AppHost.share("clip " + i);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // With the limit "0" and sorting off, 11 clips give ten rows, oldest first: clip 2 to clip
        // 11.
        assertEquals(10, AppHost.rows(activity, R.id.clipcontent).size());
        assertEquals("clip 2", AppHost.rows(activity, R.id.clipcontent).get(0));
    }

    /**
     * Clicks clear history, checks the warning snackbar, and confirms through its action. It then
     * polls up to 100 times, 20 ms apart, for the result snackbar, which arrives only after the
     * server request.
     */
    private static void clearHistoryAndConfirm(AppSettings settings, String result) throws InterruptedException {
        settings.findViewById(R.id.settings_button_clearhistory).performClick();
        assertEquals(settings.getString(R.string.settings_clearhistory_warning), AppHost.snackbarText(settings));
        settings.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        for (int i = 0; i < 100 && !result.equals(AppHost.snackbarText(settings)); i++) {
            Thread.sleep(20);
        }
        assertEquals(result, AppHost.snackbarText(settings));
    }

    @Test
    public void clearHistoryDeletesOnServerOrReportsRefusal() throws Exception {
        Intent main = AppHost.signInWithGoogle("g-1101");
        AppHost.share("to be cleared");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(AppHost.context());
        // Logging in again with another token makes the server hold a token that differs from the
        // device's, so the clear request is refused.
        AppHost.post(R.string.userlogin_url_google, "uid", "g-1101", "googletoken", "other-device");
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        clearHistoryAndConfirm(settings, "Operation error");
        // The refused clear left the shared clip, so the history fetched with "other-device" still
        // has one entry.
        assertEquals(1, AppHost.post(R.string.downloadhistory_url_google, "uid", "g-1101", "googletoken", "other-device").length());

        // Logging in with the device's own token again lets the second clear succeed.
        AppHost.post(R.string.userlogin_url_google, "uid", "g-1101", "googletoken", account.getIdToken());
        clearHistoryAndConfirm(settings, "Operation complete");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(0, AppHost.rows(activity, R.id.clipcontent).size());
    }

    @Test
    public void mainMenuOpensSettingsAndAboutPageFromServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, AppHost.signInWithGoogle("g-1201")).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        AppHost.assertStarted(AppSettings.class, shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        AppHost.assertStarted(Help.class, about);

        Help help = Robolectric.buildActivity(Help.class, about).setup().get();
        String url = help.getString(R.string.about_url);
        assertEquals(url, shadowOf((WebView) help.findViewById(R.id.rulesweb)).getLastLoadedUrl());
        // The test fetches the about URL itself, to check that the stub server serves an HTML page
        // there.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<html>"));
        }
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingMainAndClosesSettings() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppHost.signInWithGoogle("g-1801")).setup();
        main.get().onBackPressed();
        // Back only shows the exit snackbar; the activity finishes once its action is clicked.
        assertEquals(main.get().getString(R.string.exit_message), AppHost.snackbarText(main.get()));
        assertFalse(main.get().isFinishing());
        main.get().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(main.get().isFinishing());

        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        settings.onBackPressed();
        // Back on the settings screen finishes it at once, with no prompt.
        assertTrue(settings.isFinishing());
    }
}
