// Stand-in for Firebase Cloud Messaging (see FirebaseMessaging): the service whose
// onMessageReceived the app overrides. Delivering a push is the host's part.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
