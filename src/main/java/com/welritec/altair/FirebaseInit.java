/*
 * Fetches this install's Firebase installation id and messaging token, manages the "Altair" topic
 * subscription, and revokes the token. getFirebase starts an asynchronous chain: the id request,
 * on success, starts the token request, which on success stores the token in the static fbtoken.
 * getFirebase returns fbtoken without waiting for that chain, so it gives whatever an earlier
 * finished run left there, or "" if none has finished in this process. revokeFirebaseToken deletes
 * the current token with Firebase, tells the server which token was dropped, and opens
 * LoginActivity.
 */
package com.welritec.altair;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;

public class    FirebaseInit {
    private static final String TAG = "FireBase";
    SharedPreferences mSettings;
    public static final String APP_PREFERENCES_GROUP_MSG = "firebase_group_msg";

    public static final String APP_PREFERENCES = "altair_settings";
    public static final String APP_PREFERENCES_IND_MSG = "firebase_ind_msg";
    public static final String APP_PREFERENCES_CLIPAUTOSYNC = "settings_clipautosync";


    /**
     * Holds the server's reply to the revoke request once the worker thread has received it; it
     * stays null until then.
     */
    public JSONArray checkresult = null;

    /**
     * Static, so the id and token outlive the instance that fetched them and every instance sees
     * the same values.
     */
    public static String fbid="";
    public static String fbtoken="";

    public String getFirebase(Context context){
        mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        getFirebaseID();
        // The topic is changed only when this preference exists. "true" subscribes to "Altair",
        // any other stored text unsubscribes, and a missing key leaves the subscription as it was.
        if(mSettings.contains(APP_PREFERENCES_GROUP_MSG)) {
            if( Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_GROUP_MSG, "true")) ) {
                FirebaseMessaging.getInstance().subscribeToTopic("Altair")
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                String msg2 = context.getString(R.string.msg_subscribed);
                                if (!task.isSuccessful()) {
                                    msg2 = context.getString(R.string.msg_subscribe_failed);
                                }
                            }
                        });
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("Altair");
            }
        }

        return fbtoken;
    }

    private void getFirebaseToken(){
        // The token is stored only on success; on failure fbtoken keeps its old value.
        // handleFirebaseResult just returns that same field.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        fbtoken=token;

                        handleFirebaseResult();
                    }

                    private void sendRegistrationToServer() {

                    }
                });

    }

    private void getFirebaseID() {
        // The token request runs only after the installation id arrives, so a failed id request
        // leaves both fields unchanged.
        FirebaseInstallations.getInstance().getId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            fbid = task.getResult();

                            getFirebaseToken();
                        }
                    }

                    private void sendRegistrationToServer() {

                    }
                });
    }

    public String handleFirebaseResult(){
        return fbtoken;
    }




    public void revokeFirebaseToken(final Context context){
        // Copied before deletion so the server is told which token is being revoked, even if
        // fbtoken changes later.
        final String tokentodelete = fbtoken;
        FirebaseMessaging.getInstance().deleteToken()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = context.getString(R.string.msg_subscribed);
                        // If deletion fails, nothing is sent and no screen opens.
                        if (task.isSuccessful()) {
                            SendDataToServer saver;
                            String url = context.getString(R.string.revokefirebasetoken_url);
                            saver = new SendDataToServer();
                            new Thread(() -> {
                                try {
                                    // get() blocks this worker thread, not the main one, until the
                                    // server replies. The reply is only stored in checkresult.
                                    checkresult = saver.execute(url,"firebasetoken", tokentodelete).get();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }).start();

                            // LoginActivity opens right away, without waiting for the revoke
                            // request on the worker thread.
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });

    }
}
