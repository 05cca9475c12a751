/*
 * Receives Firebase data messages and, for each one, may show a notification, put its body on the
 * clipboard and refresh the history, as the shared preferences allow. onMessageReceived reads the
 * clip autosync, notification and sound settings afresh for every message. It takes the title from
 * "val1" and the body from "val2", and keeps the body in notificationbody, which ShowNotification
 * puts into the notification's Copy action. Toasts and the history refresh are posted to the main
 * looper because this callback does not run on the main thread. Messages without a data payload
 * are only logged.
 */
package com.welritec.altair;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseMessenger extends FirebaseMessagingService {

    private SharedPreferences mSettings;
    String notificationbody;
    String channelId="";
    boolean clipautosync;
    boolean playsound = true;
    /**
     * A fixed notification id, so each new message replaces the previous notification instead of
     * adding another.
     */
    public static int mId = 100155;


    public static final String APP_PREFERENCES = "altair_settings";
    public static final String APP_PREFERENCES_CLIPAUTOSYNC = "settings_clipautosync";
    public static final String APP_PREFERENCES_PLAYSOUND = "settings_playsound";
    public static final String APP_PREFERENCES_SHOWNOTIFICATION = "settings_shownotification";

    private static final String TAG = "FirebaseMsgngSvc";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = "";
        String body = "";
        String v3 = "";

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        // Each setting is read on every message with "true" as the default, so a change made in
        // the settings screen applies to the next message. Any stored text other than "true" turns
        // the feature off.
        clipautosync = Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_CLIPAUTOSYNC, "true"));
        boolean showntfcation = Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_SHOWNOTIFICATION, "true"));
        playsound = Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_PLAYSOUND, "true"));

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();

            title = data.get("val1");
            body = data.get("val2");
            v3 = data.get("val3");

            // Must be set before ShowNotification, which puts this field, not its body argument,
            // into the Copy action.
            notificationbody= body;
            if( showntfcation) {
                // The third argument is used as the notification light colour.
                ShowNotification(title, body, 65792);
            }
            if(clipautosync){
                putcontentinclip(body);
            }

            // getFullHistory runs on the main thread through the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    new History().getFullHistory(getApplicationContext());
                }
            });
        } else {
            handleNow();
        }

        RemoteMessage.Notification data = remoteMessage.getNotification();
    }

    /**
     * Replaces the primary clip with plain text labelled with the app name, then posts a toast
     * with a preview of it.
     */
    void putcontentinclip(final String content){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.app_name), content);
        clipboard.setPrimaryClip(clip);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Long text is shortened to its first 100 characters plus ". . ."; for example, a
                // 250-character body shows characters 0 to 99.
                if( content.length() > 100 ){
                    Toast.makeText( getApplicationContext(), getApplicationContext().getString(R.string.received_to_clipboard) + "  " + content.substring(0, 100) + ". . .", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText( getApplicationContext(), getApplicationContext().getString(R.string.received_to_clipboard) + "\n " + content, Toast.LENGTH_LONG).show();
                }
            }

        });
    }


    void ShowNotification(String title, String body, int color) {

        // Channels exist only from Android O on. Below it channelId stays "" and the builder's
        // channel id has no effect. Creating a channel whose id already exists does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getString(R.string.default_notification_channel_id);
            String description = getString(R.string.channel_description);
            CharSequence name = "Screen uploader notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel ntfcchannel = new NotificationChannel(channelId, name, importance);
            ntfcchannel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(ntfcchannel);

        }

        Intent intent2 = new Intent(this, SaveNotifToClip.class);
            intent2.putExtra("clipboardcont", notificationbody);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the Copy action carries the latest body. The History and Settings intents
        // also use request code 1 but target different activities, so they stay separate
        // PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingIntent2 = PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent3 = PendingIntent.getActivity(this, 1, new Intent(this, AppSettings.class), PendingIntent.FLAG_UPDATE_CURRENT);




        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        builder.setLights(color, 100, 200);
        builder.setSmallIcon(R.drawable.ic_outline_content_paste_24);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_foreground));
        builder.setContentTitle(title);
        builder.setShowWhen(true);
        builder.setContentText(body);
        // Without DEFAULT_SOUND the builder sets no defaults, so it adds no default sound.
        if (playsound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        builder.addAction (
                R.mipmap.ic_launcher_foreground, "Copy", pendingIntent);
        builder.addAction (
                R.mipmap.ic_launcher_foreground, "History", pendingIntent2);
        builder.addAction (
                R.mipmap.ic_launcher_foreground, "Settings", pendingIntent3);


        //Send the notification:
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A failure to post is printed and the notification is dropped; the message's clipboard
        // and history steps still run afterwards.
        try {
            mNotificationManager.notify(mId, builder.build());
        }catch (Exception e){
                e.printStackTrace();
            }

    }



    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }
}
