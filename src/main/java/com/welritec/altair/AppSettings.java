/*
 * Settings screen that shows five on/off preferences, a history-limit spinner and a clear-history
 * button, all stored in the shared preferences file "altair_settings". On creation it loads each
 * stored value into its widget and then attaches listeners that write every change straight back
 * with apply(). Booleans are stored as the strings "true" or "false", and the spinner is stored as
 * its position index in string form. FirebaseInit and FirebaseMessenger read the same keys from
 * the same file, so key names and string formats must stay in step with theirs. The clear-history
 * action runs a server request on a worker thread and shows the outcome in a snackbar.
 */
package com.welritec.altair;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class AppSettings extends AppCompatActivity {
    /**
     * Preferences file opened in makeItemInterface; every listener below writes through it, so it
     * must be set before any listener can fire.
     */
    SharedPreferences mSettings;

    public SwitchMaterial sorting;
    public SwitchMaterial clipautocync;
    public SwitchMaterial savehistory;
    public SwitchMaterial shownotification;
    public SwitchMaterial playsound;

    /**
     * Last state of each switch, loaded from storage in makeItemInterface and updated by that
     * switch's listener just before it is written.
     */
    private  boolean settingssorting;
    private  boolean settingsclipautosync;
    private  boolean settingssavehistory;
    private  boolean settingsshownotification;
    private  boolean settingsplaysound;

    public Button clearhistory;
    public Switch fbindmsg;
    private final String TAG = this.getClass().getName();
    private boolean fbgroupmsgpos = true;
    private boolean fbindmsgpos = true;


    /**
     * The file name FirebaseInit and FirebaseMessenger open; makeItemInterface opens it by the
     * same literal rather than through this constant.
     */
    public static final String APP_PREFERENCES = "altair_settings";
    public static final String APP_PREFERENCES_SORTING = "settings_sorting";
    public static final String APP_PREFERENCES_CLIPAUTOSYNC = "settings_clipautosync";
    public static final String APP_PREFERENCES_SHOWNOTIFICATION = "settings_shownotification";
    public static final String APP_PREFERENCES_PLAYSOUND = "settings_playsound";
    public static final String APP_PREFERENCES_SAVEHISTORY = "settings_savehistory";
    /**
     * Holds the spinner's position as a decimal string, not the item text.
     */
    public static final String APP_PREFERENCES_SHOWHISTORYLIM = "settings_showhistorylim";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view lookup and wiring happens inside makeItemInterface, which calls setContentView
        // itself before any findViewById.
        makeItemInterface();
    }

    private void makeItemInterface (){
        setContentView(R.layout.activity_settings);
        setTitle(R.string.action_settings);
        // Shows the up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sorting = findViewById(R.id.settings_sorting);
        clipautocync = findViewById(R.id.settings_clipautosync);
        shownotification = findViewById(R.id.settings_shownotification);
        playsound = findViewById(R.id.settings_playsound);
        savehistory = findViewById(R.id.settings_savehistory);
        clearhistory = findViewById(R.id.settings_button_clearhistory);


        mSettings = getSharedPreferences("altair_settings", Context.MODE_PRIVATE);

        // Boolean.parseBoolean gives true only for "true" in any letter case. A missing key falls
        // back to "true", while any other stored text, such as "false" or "", reads as false.
        settingssorting = Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_SORTING, "true"));
        settingsclipautosync = Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_CLIPAUTOSYNC, "true"));
        settingsshownotification = Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_SHOWNOTIFICATION, "true"));
        settingsplaysound = Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_PLAYSOUND, "true"));
        settingssavehistory = Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_SAVEHISTORY, "true"));


        // Each switch is first checked as the default and overridden only when its key exists,
        // which matches the "true" fallback. These calls run before the listeners are attached, so
        // loading the values does not write them back.
        sorting.setChecked(true);
        if(mSettings.contains(APP_PREFERENCES_SORTING)){
            sorting.setChecked(Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_SORTING, "true")));
        }
        clipautocync.setChecked(true);
        if(mSettings.contains(APP_PREFERENCES_CLIPAUTOSYNC)){
            clipautocync.setChecked(Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_CLIPAUTOSYNC, "true")));
        }
        shownotification.setChecked(true);
        if(mSettings.contains(APP_PREFERENCES_SHOWNOTIFICATION)){
            shownotification.setChecked(Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_SHOWNOTIFICATION, "true")));
        }
        playsound.setChecked(true);
        if(mSettings.contains(APP_PREFERENCES_PLAYSOUND)){
            playsound.setChecked(Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_PLAYSOUND, "true")));
        }
        savehistory.setChecked(true);
        if(mSettings.contains(APP_PREFERENCES_SAVEHISTORY)){
            savehistory.setChecked(Boolean.parseBoolean(mSettings.getString(APP_PREFERENCES_SAVEHISTORY, "true")));
        }

        // Each listener stores the new state under its key as String.valueOf(isChecked); for
        // example, turning sorting off stores "false". apply() writes in the background and
        // reports no failure.
        sorting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingssorting = isChecked;
                SharedPreferences.Editor editor = mSettings.edit();

                editor.putString(APP_PREFERENCES_SORTING, String.valueOf(settingssorting));
                editor.apply();

            }
        });

        clipautocync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsclipautosync = isChecked;
                SharedPreferences.Editor editor = mSettings.edit();

                editor.putString(APP_PREFERENCES_CLIPAUTOSYNC, String.valueOf(settingsclipautosync));
                editor.apply();

            }
        });

        shownotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsshownotification = isChecked;
                SharedPreferences.Editor editor = mSettings.edit();

                editor.putString(APP_PREFERENCES_SHOWNOTIFICATION, String.valueOf(settingsshownotification));
                editor.apply();

            }
        });

        playsound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsplaysound = isChecked;
                SharedPreferences.Editor editor = mSettings.edit();

                editor.putString(APP_PREFERENCES_PLAYSOUND, String.valueOf(settingsplaysound));
                editor.apply();

            }
        });

        savehistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingssavehistory = isChecked;
                SharedPreferences.Editor editor = mSettings.edit();

                editor.putString(APP_PREFERENCES_SAVEHISTORY, String.valueOf(settingssavehistory));
                editor.apply();

            }
        });

        // Items come from the settings_showhistory_list array, but only the chosen position is
        // saved, so reordering that array changes what the stored indices mean.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.settings_showhistory_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = findViewById(R.id.settings_showhistory_spinner);
        spinner.setAdapter(adapter);
        // Position 9 is the default, also used again below when no limit has been stored.
        spinner.setSelection(9);

        if(mSettings.contains(APP_PREFERENCES_SHOWHISTORYLIM)){
            // The stored text must be a decimal integer, as the listener writes it;
            // Integer.parseInt throws NumberFormatException otherwise. For example, a stored "3"
            // selects the fourth item.
            spinner.setSelection(Integer.parseInt(mSettings.getString(APP_PREFERENCES_SHOWHISTORYLIM, "9")));
        }else{
            spinner.setSelection(9);
        }

        // Writes the selected position as text; for example, picking position 4 stores "4".
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_PREFERENCES_SHOWHISTORYLIM, String.valueOf(position));
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        clearhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This first snackbar only asks for confirmation; deletion starts only if its Ok
                // action is pressed while it stays up for 10000 ms.
                Snackbar snackbar = Snackbar.make( findViewById(android.R.id.content),getString(R.string.settings_clearhistory_warning), 10000)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The server is asked off the main thread; the result shows on it.
                                new Thread(() -> {
                                    // ClearHistory returns 1 on success, and both 0 and 2 fall
                                    // into the error branch. With no signed-in Google account it
                                    // relaunches the app and ends the process instead of
                                    // returning.
                                    int res = new ClearHistory().clearHistory(getApplicationContext());
                                    runOnUiThread(() -> {
                                        if(res == 1) {
                                            Snackbar.make( findViewById(android.R.id.content), "Operation complete", Snackbar.LENGTH_LONG).show();
                                        } else {
                                            Snackbar.make( findViewById(android.R.id.content), "Operation error", Snackbar.LENGTH_LONG).show();
                                        }
                                    });
                                }).start();
                            }
                        });
                snackbar.setDuration(10000);
                snackbar.show();

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, but every item, handled or not, returns true, so the event
        // counts as consumed.
        switch (item.getItemId())
        {
            case android.R.id.home:        // Press Back Icon
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
    }

    /**
     * Back closes the screen directly; no save step is needed because each change was already
     * written by its listener.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
