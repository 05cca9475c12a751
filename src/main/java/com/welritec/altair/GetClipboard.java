/*
 * Takes text chosen in another app through the text-processing action, or passed in the
 * "clipuploader" extra, hands it to Sharing, and closes at once without showing a screen.
 */
package com.welritec.altair;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GetClipboard extends AppCompatActivity {
    private final String TAG = this.getClass().getName();
    public static CharSequence clipboard;
    public FirebaseInit firebaseinit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selected text arrives under EXTRA_PROCESS_TEXT; only when that is absent is the
        // "clipuploader" string used, and both can be null.
        clipboard = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
        if(clipboard == null){ clipboard = getIntent().getStringExtra("clipuploader");}

        firebaseinit = new FirebaseInit();
        CharSequence clipboardContent = clipboard;
        // The static field is cleared after its value is copied, so a later launch starts from
        // null.
        clipboard = null;
        Sharing sharing = new Sharing();
        sharing.getClipboard(clipboardContent, this);
        finish();
    }
}
