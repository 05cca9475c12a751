/*
 * Deletes the signed-in Google user's history on the server and reports the outcome as an int: 1
 * when the server confirms, 2 when it answers otherwise, 0 when there is no usable reply.
 * clearHistory first has LoginCheck_Google check the account's id and ID token, and it sends the
 * delete request through clearrequest only when the check returns that same id. clearrequest waits
 * on the server reply, which is why AppSettings calls this on a worker thread.
 */
package com.welritec.altair;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.welritec.altair.google.LoginCheck_Google;
import com.welritec.altair.google.LoginRefreshForSharing_Google;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

public class ClearHistory {
    private GoogleSignInAccount googleaccount;
    String googleid;
    String googletoken;
    int result;

    /**
     * If the check returns another id, a login refresh is started and result keeps its previous
     * value, 0 on a new instance. With no signed-in account the app's launch intent is started and
     * System.exit(0) ends the process, so nothing is returned.
     */
    public int clearHistory(Context context){
        googleaccount = GoogleSignIn.getLastSignedInAccount(context);
        if (googleaccount != null) {
            googleid = googleaccount.getId();
            googletoken = googleaccount.getIdToken();
            LoginCheck_Google loginCheckServerRequest = new LoginCheck_Google();
            String checkres = loginCheckServerRequest.loginCheckServerRequest(context, googleid, googletoken);

            if (checkres.equals(googleid)) {
                result = clearrequest(context);
            } else {
                LoginRefreshForSharing_Google loginrefresh = new LoginRefreshForSharing_Google();
                loginrefresh.init(context);
            }
        } else {
            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mStartActivity);
            System.exit(0);
        }
        return result;
    }

    /**
     * The reply is expected to be ["Ok", uid]. For example, ["Ok", googleid] gives 1 and ["Fail",
     * googleid] gives 2, while a missing reply or an array too short for both reads gives 0.
     */
    private int clearrequest(Context context) {
        SendDataToServer saver;
        JSONArray loginjsonarray = null;
        int resflag;
        boolean uidequal, okval;

        String url = context.getString(R.string.deletehistory_url_google);
        saver = new SendDataToServer();
        try {
            loginjsonarray = saver.execute(url, "uid", googleid, "googletoken", googletoken).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (loginjsonarray == null) {
            return 0;
        }

        try {
            uidequal = loginjsonarray.getString(1).equals(googleid);
            okval = loginjsonarray.getString(0).equals("Ok");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Error", String.valueOf(e));
            return 0;
        }

        if (uidequal & okval) {
            resflag = 1;
        } else {
            resflag = 2;
        }
        return resflag;
    }
}
