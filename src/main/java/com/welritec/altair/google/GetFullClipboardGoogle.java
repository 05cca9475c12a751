package com.welritec.altair.google;

import android.content.Context;
import android.util.Log;

import com.welritec.altair.LoginActivity;
import com.welritec.altair.R;
import com.welritec.altair.SendDataToServer;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Downloads one full clipboard entry from the server for the signed-in Google user.
 */
public class GetFullClipboardGoogle {

    private final String TAG = this.getClass().getName();

    public String getFullClipboard(String ClipboardId, Context context) {

        // Stays null when the id check fails, no account is signed in, the request fails or the
        // reply cannot be parsed.
        String data = null;
        // Get user info
        String refresh = new LoginCheckForLogin_Google().refreshIdToken(context);

        // check login requirement
        if (refresh.equals(LoginCheckForLogin_Google.googleid) && LoginActivity.googleaccount != null) {
            // get user information
            LoginCheckForLogin_Google.googleid = LoginActivity.googleaccount.getId();
            // The id and token are taken from LoginActivity.googleaccount and stored in the shared
            // statics before the request is built.
            LoginCheckForLogin_Google.googletoken = LoginActivity.googleaccount.getIdToken();
            String url = context.getString(R.string.downloadfullclipboard_url_google);

            // get array from server as json
            JSONArray array = null;
            SendDataToServer sendDataToServer = new SendDataToServer();
            try {
                // get() blocks the calling thread until SendDataToServer finishes. If it throws or
                // the request fails, array stays null.
                array = sendDataToServer.execute(url,
                        "uid", LoginCheckForLogin_Google.googleid,
                        "googletoken", LoginCheckForLogin_Google.googletoken,
                        "clipboardid", ClipboardId).get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Parse json array. Get third data
            try {
                // The reply's first element is itself an array, and the clipboard text is its
                // third field, at index 2.
                if (array != null) {
                    data = array.getJSONArray(0).getString(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "No data");
        }
        return data;
    }
}
