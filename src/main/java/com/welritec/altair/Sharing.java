/*
 * Checks with the server, through LoginCheck_Google, that the last Google account's id and token
 * are accepted, then posts the text and toasts the outcome. The request to the server runs through
 * SendDataToServer, and get() makes the calling thread wait for its reply. GetClipboard.clipboard
 * is static, so it is shared with every other caller.
 */
package com.welritec.altair;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.welritec.altair.google.LoginCheck_Google;
import com.welritec.altair.google.LoginRefreshForSharing_Google;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends shared text to the server for the last signed-in Google account. When the server refuses
 * the login, the text is left in GetClipboard.clipboard and LoginRefreshForSharing_Google sends it
 * again once refreshed; a second refusal drops it.
 */
public class Sharing {

    public void getClipboard(CharSequence clipboard, Context context) {
        GoogleSignInAccount googleaccount = GoogleSignIn.getLastSignedInAccount(context);
        // With no text or no signed-in account it returns at once: nothing is sent and no toast is
        // shown.
        if (clipboard == null || googleaccount == null) {
            return;
        }
        String googleid = googleaccount.getId();
        String googletoken = googleaccount.getIdToken();
        String checkres = new LoginCheck_Google().loginCheckServerRequest(context, googleid, googletoken);
        // The check counts as accepted only when it returns the account's own id; any other value,
        // null included, takes the refusal path.
        if (!googleid.equals(checkres)) {
            if (GetClipboard.clipboard == null) {
                GetClipboard.clipboard = clipboard;
                new LoginRefreshForSharing_Google().init(context);
            } else {
                GetClipboard.clipboard = null;
                Toast.makeText(context, context.getString(R.string.auth_error), Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Cleared before sending, so that a later refusal is again treated as a first one.
        GetClipboard.clipboard = null;
        JSONArray reply = null;
        try {
            // The arguments are the URL followed by key and value pairs, and get() blocks until
            // the task ends.
            reply = new SendDataToServer().execute(context.getString(R.string.sharing_url_google),
                    "uid", googleid, "googletoken", googletoken, "clipboard", clipboard.toString()).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        boolean sent = false;
        try {
            // Only a reply whose first element is "Ok" counts as sent; a null reply, or an empty
            // array that throws JSONException, gives share_error.
            sent = reply != null && reply.getString(0).equals("Ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(context, context.getString(sent ? R.string.share_ok : R.string.share_error), Toast.LENGTH_LONG).show();
    }
}
