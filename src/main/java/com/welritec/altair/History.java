/*
 * Downloads the signed-in Google user's clipboard history as a JSON array and keeps the latest
 * result in a static field shared by every instance. getFullHistory first refreshes the ID token,
 * and only then does getHistoryGoogle post the id and token through SendDataToServer and wait for
 * the reply.
 */
package com.welritec.altair;

import android.content.Context;

import com.welritec.altair.google.LoginCheckForLogin_Google;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

public class History {
    public static JSONArray fullhistory;
    String googleaccountcheck,facebookccountcheck;

    public JSONArray getFullHistory(Context context){

        // fullhistory is static and is replaced only when the Google check returns non-null and a
        // Google account is signed in; otherwise the previous value is returned.
        googleaccountcheck = new LoginCheckForLogin_Google().refreshIdToken(context);
        if(googleaccountcheck != null && LoginActivity.googleaccount != null){
            fullhistory = getHistoryGoogle(context);
        }

        return fullhistory;
    }

    /**
     * Must run after getFullHistory has set googleaccountcheck to a non-null value, because equals
     * is called on it.
     */
    public JSONArray getHistoryGoogle(Context context){
        JSONArray jsonhistory = null;
        // The request is sent only when the token check returned the stored Google id; any other
        // value returns null without a network call.
        if(googleaccountcheck.equals(LoginCheckForLogin_Google.googleid )) {
            LoginCheckForLogin_Google.googleid = LoginActivity.googleaccount.getId();
            LoginCheckForLogin_Google.googletoken = LoginActivity.googleaccount.getIdToken();
            String urldownload = context.getString(R.string.downloadhistory_url_google);
            SendDataToServer httpGetRequest = new SendDataToServer();
            try {
                // get() blocks the calling thread until the background post finishes; a failure is
                // printed and leaves the result null.
                jsonhistory = httpGetRequest.execute(urldownload,"uid", LoginCheckForLogin_Google.googleid,"googletoken",  LoginCheckForLogin_Google.googletoken).get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return jsonhistory;
    }

}
