/*
 * Shows one saved clipboard entry. The short text and date come from intent extras, and the full
 * text is fetched by id through GetFullClipboardGoogle. The copy action fetches the full text
 * again and puts it on the system clipboard, and the star shows a pro-version notice. The id
 * stored by getIncomingIntent is what every later fetch uses.
 */
package com.welritec.altair;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.welritec.altair.google.GetFullClipboardGoogle;

public class OpenSavedClipboard extends AppCompatActivity {
    /**
     * Set only when the intent carries "clipboardid"; otherwise it stays null.
     */
    private String clipid;

    private final String TAG = this.getClass().getName();
    ImageView fav_star;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opensavedclipboard);
        setTitle(R.string.view_openfullclipboard);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

       getIncomingIntent();
    }

    //action bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.open_full_clip, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), AppSettings.class));
                return true;
            case R.id.action_about:
                startActivity(new Intent(getApplicationContext(), Help.class));
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void getIncomingIntent(){
        // Without the "clipboardid" extra, nothing is filled in and the layout keeps its default
        // texts.
        if(getIntent().hasExtra("clipboardid")){
            Log.d(TAG, "getIncomingIntent: found intent extras.");
            clipid = getIntent().getStringExtra("clipboardid");
            String clipcont = getIntent().getStringExtra("clipboardcontent");
            String clipdate = getIntent().getStringExtra("clipboarddate");
            setInterface(clipid,clipcont,clipdate);
        }
    }

    private void setInterface(String clipid, String clipcont, String clipdate ){
        TextView description = findViewById(R.id.short_description);
        description.setText(clipcont);
        TextView clipboarddate = findViewById(R.id.clip_date);
        clipboarddate.setText(clipdate);
        GetFullClipboardGoogle getFullClipboard = new GetFullClipboardGoogle();
        // The full text is requested as soon as the screen is built; getFullClipboard fetches it
        // again rather than reusing this value.
        String fullcont = getFullClipboard.getFullClipboard(clipid,this );
        TextView fullcontent = findViewById(R.id.full_descriprion);
        fullcontent.setText(fullcont);
        fav_star = findViewById(R.id.star_fav);
        // Only the star gets a listener in this method.
        fav_star.setOnClickListener(this::onClick);



    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cont_floating :
                getFullClipboard();
                break;
            case R.id.star_fav:
                // Favorites are not available here, so only a notice is shown.
                Snackbar.make(findViewById(android.R.id.content), "Add Favorite: " + getString(R.string.proversion_warning), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }

    }


    public void getFullClipboard() {
        GetFullClipboardGoogle getFullClipboard = new GetFullClipboardGoogle();
        String fullcont = getFullClipboard.getFullClipboard(clipid,this );
        // No text came back, so the clipboard keeps what it holds.
        if (fullcont == null) {
            return;
        }
        ClipboardManager cbmanager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText(getString(R.string.app_name), fullcont);
        cbmanager.setPrimaryClip(data);
        // The count is the string's length, so a 42-character text shows "42 symbols saved to
        // clipboard."
        Snackbar.make(findViewById(android.R.id.content),fullcont.length() + " symbols saved to clipboard.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

}
