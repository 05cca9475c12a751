/*
 * Robolectric tests of Google sign-in through LoginActivity_Goolge. AppHost.chooseGoogleAccount
 * plays the chosen account and returns the Intent started for MainActivity.
 * AppHost.awaitServerLogin is expected to give back the uid the server was sent. The MainActivity
 * built from that Intent must show the account's name and email in its header.
 */
package com.welritec.altair.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welritec.altair.AppHost;
import com.welritec.altair.FirebaseInit;
import com.welritec.altair.LoginActivity;
import com.welritec.altair.MainActivity;
import com.welritec.altair.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity_GoolgeTest {

    @Before
    public void boot() throws Exception {
        AppHost.boot();
    }

    @Test
    public void googleButtonSignsInReportsToServerAndOpensMainWithAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rulescheckBox).performClick();
        login.findViewById(R.id.sign_in_button_google).performClick();
        // LoginActivity_Goolge is built from the Intent that LoginActivity started when the Google
        // button was pressed.
        Intent next = shadowOf(login).getNextStartedActivity();

        ActivityController<LoginActivity_Goolge> signIn = Robolectric.buildActivity(LoginActivity_Goolge.class, next).setup();
        Intent main = AppHost.chooseGoogleAccount(signIn, "g-301");
        AppHost.assertStarted(MainActivity.class, main);
        // The activity's firebasetoken and firebaseid must be filled and must equal the ones
        // FirebaseInit holds.
        assertFalse(signIn.get().firebasetoken.isEmpty());
        assertEquals(FirebaseInit.fbtoken, signIn.get().firebasetoken);
        assertEquals(FirebaseInit.fbid, signIn.get().firebaseid);

        assertEquals("g-301", AppHost.awaitServerLogin("g-301"));

        MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TextView name = shown.findViewById(R.id.logged_name);
        TextView email = shown.findViewById(R.id.logged_email);
        assertEquals("User g-301", name.getText().toString());
        assertEquals("g-301@example.com", email.getText().toString());
    }

    @Test
    public void accountWithoutPhotoOpensMainWithNameAndEmail() throws Exception {
        // This is built without an Intent, skipping LoginActivity, so only the sign-in screen
        // itself is exercised.
        ActivityController<LoginActivity_Goolge> signIn = Robolectric.buildActivity(LoginActivity_Goolge.class).setup();
        Intent main = AppHost.chooseGoogleAccount(signIn, AppHost.accountWithoutPhoto("g-302"));
        AppHost.awaitServerLogin("g-302");

        MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("User g-302", ((TextView) shown.findViewById(R.id.logged_name)).getText().toString());
        assertEquals("g-302@example.com", ((TextView) shown.findViewById(R.id.logged_email)).getText().toString());
    }
}
