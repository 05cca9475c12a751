/*
 * Posts a uid and Google ID token to the user-check URL, waits for the reply, and turns it into a
 * string. The result is "0" when there is no reply, the uid when the reply is ["Ok", uid], "2" for
 * any other reply, and null when the reply has fewer than two elements.
 */
package com.welritec.altair.google;

import android.content.Context;
import android.util.Log;

import com.welritec.altair.R;
import com.welritec.altair.SendDataToServer;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginCheck_Google {
    private static final String TAG = "Login refresh";
    public JSONArray checkresult;

    public String loginCheckServerRequest(Context context, String uid, String googletoken) {
        String url = context.getString(R.string.usercheck_url_google);
        SendDataToServer sendDataToServer = new SendDataToServer();
        try {
            // get() blocks the calling thread until the request returns.
            checkresult = sendDataToServer.execute(url, "uid", uid, "googletoken", googletoken).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String result;
        if (checkresult == null){
            result = "0";
        } else {
            try {
                // For example, ["Ok", "42"] with uid "42" returns "42", while ["Denied", "42"]
                // returns "2".
                if (checkresult.getString(1).equals(uid) & checkresult.getString(0).equals("Ok")) {
                    result = checkresult.getString(1);
                } else {
                    result = "2";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Error", String.valueOf(e));
                return null;
            }
        }
        return result;
    }
}
