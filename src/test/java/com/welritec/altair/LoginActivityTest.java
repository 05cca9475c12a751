/*
 * Checks the launcher login screen. Both sign-in buttons start disabled and follow the rules
 * checkbox each time it is toggled, and the terms link opens Help. By then FirebaseInit's id and
 * token have been filled in.
 */
package com.welritec.altair;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void boot() throws Exception {
        AppHost.boot();
    }

    @Test
    public void launcherShowsLoginAndRulesCheckboxGatesBothButtons() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignInButton google = activity.findViewById(R.id.sign_in_button_google);
        LoginButton facebook = activity.findViewById(R.id.sign_in_button_facebook);
        CheckBox rules = activity.findViewById(R.id.rulescheckBox);
        assertNotNull(activity.findViewById(R.id.termsandconditions));
        assertFalse(google.isEnabled());
        assertFalse(facebook.isEnabled());

        // Two clicks check both directions: the first enables both buttons and the second disables
        // them again.
        rules.performClick();
        assertTrue(google.isEnabled());
        assertTrue(facebook.isEnabled());
        rules.performClick();
        assertFalse(google.isEnabled());
        assertFalse(facebook.isEnabled());

        activity.findViewById(R.id.termsandconditions).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        AppHost.assertStarted(Help.class, next);
        // The Firebase id and token are not empty once the login screen has been set up.
        assertFalse(FirebaseInit.fbid.isEmpty());
        assertFalse(FirebaseInit.fbtoken.isEmpty());
    }
}
