/*
 * Receives a broadcast carrying text in the "clipboardcont" extra, puts that text on the system
 * clipboard, shows a toast preview and then asks the system to close open system dialogs.
 */
package com.welritec.altair;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SaveNotifToClip extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String clipboardContent = intent.getStringExtra("clipboardcont");
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(context.getString(R.string.app_name), clipboardContent);
        clipboardManager.setPrimaryClip(clipData);
        // Texts longer than 100 characters show only their first 100 followed by ". . .". For
        // example, a 250-character text previews characters 0 to 99, while shorter texts appear
        // whole on a new line.
        if (clipboardContent.length() > 100 ) {
            Toast.makeText(context, context.getString(R.string.received_to_clipboard) + "  " +clipboardContent.substring(0,100) + ". . .", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(context, context.getString(R.string.received_to_clipboard) + "\n "+clipboardContent, Toast.LENGTH_LONG).show();
        }
        // This broadcast asks the system to close open system dialogs, such as the notification
        // shade.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
