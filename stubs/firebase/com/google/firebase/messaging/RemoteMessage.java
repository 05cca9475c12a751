// Stand-in for Firebase Cloud Messaging (see FirebaseMessaging): a pushed message, made by the
// push's deliverer from its data.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Data messages carry no notification part. */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
    }
}
