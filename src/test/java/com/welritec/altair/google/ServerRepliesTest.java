/*
 * Calls the Google helpers directly after a Google sign-in. A wrong token gives "2" from
 * loginCheckServerRequest, loginCheck gives the account id, and an unknown clip id gives null.
 */
package com.welritec.altair.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.welritec.altair.AppHost;
import com.welritec.altair.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The values that the callers branch on when the server refuses or finds nothing. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {

    @Before
    public void boot() throws Exception {
        AppHost.boot();
    }

    @Test
    public void refusedTokenUnknownClipAndMissingAccountGiveTheirValues() throws Exception {
        Context context = AppHost.context();
        AppHost.signInWithGoogle("g-9001");
        assertEquals("2", new LoginCheck_Google().loginCheckServerRequest(context, "g-9001", "not-the-token"));
        assertEquals("g-9001", new LoginCheckForLogin_Google().loginCheck(context));
        assertNull(new GetFullClipboardGoogle().getFullClipboard("999999", context));

        // Clearing the static LoginActivity.googleaccount is what turns loginCheck's answer into
        // "Login".
        LoginActivity.googleaccount = null;
        assertEquals("Login", new LoginCheckForLogin_Google().loginCheck(context));
    }
}
