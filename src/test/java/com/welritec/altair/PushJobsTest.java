/*
 * Delivers data pushes to FirebaseMessenger the way Firebase does, then checks the notification,
 * clipboard, toast and reloaded History.fullhistory. The notification and clipboard settings saved
 * through AppHost decide which of these happen. A last test checks that MainActivity starts
 * ClipboardMonitoringService, which reacts to clipboard changes only when SDK_INT is set below
 * Android 10.
 */
package com.welritec.altair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * 120 'y' characters, over the 100 that the toast shows, so the cut-off form of the toast can
     * be checked.
     */
    private static final String LONG_TEXT = new String(new char[120]).replace('\0', 'y');

    @Before
    public void boot() throws Exception {
        AppHost.boot();
    }

    /** Delivers a push as Firebase would: a RemoteMessage made from its data. */
    private static FirebaseMessenger push(String title, String text) {
        // create() runs the service's onCreate before the message is handed over.
        FirebaseMessenger messenger = Robolectric.buildService(FirebaseMessenger.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("val1", title);
        data.put("val2", text);
        data.put("val3", "3");
        messenger.onMessageReceived(new RemoteMessage(data));
        // Idling the main looper lets posted work such as toasts and the notification run before
        // the assertions.
        ShadowLooper.idleMainLooper();
        return messenger;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }


    @Test
    public void pushNotifiesCopiesToClipboardAndReloadsHistory() throws Exception {
        AppHost.signInWithGoogle("g-1401");
        AppHost.share("on the server");
        // Clearing the history first means the check at 655 can only pass if the push reloaded it
        // from the server.
        History.fullhistory = null;
        push("New clip", LONG_TEXT);

        // The notification is looked up under the id held in FirebaseMessenger.mId.
        Notification shown = shadowOf(notifications()).getNotification(FirebaseMessenger.mId);
        assertEquals("New clip", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LONG_TEXT, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(3, shown.actions.length);
        assertEquals("Copy", shown.actions[0].title);
        assertEquals("History", shown.actions[1].title);
        assertEquals("Settings", shown.actions[2].title);
        assertEquals(LONG_TEXT, AppHost.clipboardText());
        String received = AppHost.context().getString(R.string.received_to_clipboard);
        // The long-text toast is the received label, two spaces, the first 100 characters and ". .
        // .".
        assertEquals(received + "  " + LONG_TEXT.substring(0, 100) + ". . .", ShadowToast.getTextOfLatestToast());
        // The first history row holds the shared text at index 2.
        assertEquals("on the server", History.fullhistory.getJSONArray(0).getString(2));

        ClipboardManager clipboard = AppHost.clipboard();
        // The clipboard is overwritten so that firing the Copy action shows it copies the text
        // again.
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "something else"));
        shown.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(LONG_TEXT, AppHost.clipboardText());
        assertEquals(received + "  " + LONG_TEXT.substring(0, 100) + ". . .", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushFollowsNotificationAndClipboardSettings() {
        AppHost.saveSetting(AppSettings.APP_PREFERENCES_SHOWNOTIFICATION, "false");
        AppHost.saveSetting(AppSettings.APP_PREFERENCES_CLIPAUTOSYNC, "false");
        ClipboardManager clipboard = AppHost.clipboard();
        clipboard.setPrimaryClip(ClipData.newPlainText("mine", "kept"));
        push("Quiet", "short");
        // With notifications off, none is posted, and with auto-sync off, the clipboard keeps its
        // earlier value.
        assertNull(shadowOf(notifications()).getNotification(FirebaseMessenger.mId));
        assertEquals("kept", AppHost.clipboardText());

        AppHost.saveSetting(AppSettings.APP_PREFERENCES_CLIPAUTOSYNC, "true");
        push("Quiet", "short");
        assertEquals("short", AppHost.clipboardText());
        // A short text is toasted as the label, a newline and a space, with no ". . ." suffix.
        assertEquals(AppHost.context().getString(R.string.received_to_clipboard) + "\n short", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainStartsClipboardWatchingWhichListensOnlyBeforeAndroid10() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.signInWithGoogle("g-1601")).setup().get();
        // Setting up MainActivity starts ClipboardMonitoringService, which is then created here
        // from that intent.
        Intent started = shadowOf(main).getNextStartedService();
        AppHost.assertStarted(ClipboardMonitoringService.class, started);
        ClipboardManager clipboard = AppHost.clipboard();

        Robolectric.buildService(ClipboardMonitoringService.class, started).create();
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "not watched"));
        ShadowLooper.idleMainLooper();
        // At the runner's own SDK level, a copy brings no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to Android 9 and restored in finally, so that later tests see the real
        // value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            Robolectric.buildService(ClipboardMonitoringService.class, started).create();
            assertEquals("Start Clipboard Watching", ShadowToast.getTextOfLatestToast());
            clipboard.setPrimaryClip(ClipData.newPlainText("copied", "watched text"));
            ShadowLooper.idleMainLooper();
            // Below Android 10 each copy is toasted as "Copy:", a newline and the text.
            assertEquals("Copy:\nwatched text", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
