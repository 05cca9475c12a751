/*
 * Started service that, on Android versions before Q, listens for clipboard changes and shows each
 * newly copied text in a toast. On Q and later it starts but registers nothing. It cannot be
 * bound, since onBind returns null.
 */
package com.welritec.altair;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

public class ClipboardMonitoringService extends Service {
    private static final String TAG = "ClipboardManager";
    ClipboardManager clipboard;
    ClipboardManager.OnPrimaryClipChangedListener clipWatcher;

    @Override
    public IBinder onBind (Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android 10 limits clipboard reads by apps not in the foreground, so the watcher is
        // registered only on older versions.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ){                         //Check android version
            startClipWatching();
        }
    }

    private void startClipWatching() {
        Toast.makeText(getBaseContext(), "Start Clipboard Watching", Toast.LENGTH_LONG).show();

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The listener is kept in clipWatcher so onDestroy can remove this same instance.
        clipboard.addPrimaryClipChangedListener(clipWatcher = new ClipboardManager.OnPrimaryClipChangedListener() {
            public void onPrimaryClipChanged() {
                // getText returns null when there is no text clip; such changes are ignored.
                CharSequence clipText = clipboard.getText();
                if (clipText == null) {
                    return;
                }
                String copiedText = clipText.toString();

                Toast.makeText(getBaseContext(),  "Copy:\n" + copiedText, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only versions before Q registered the listener, in onCreate.
        if (clipboard != null) {
            clipboard.removePrimaryClipChangedListener(clipWatcher);
        }
        super.onDestroy();
    }
}
