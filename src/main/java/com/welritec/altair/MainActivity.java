/*
 * Main screen after login. It reads the user's photo, name and email from the Google account or
 * the Facebook profile that LoginActivity stored, then builds a navigation drawer, refreshes the
 * history and starts the clipboard monitoring service. With neither session it sends the user back
 * to login. The search box filters the history list through a static adapter reference.
 */
package com.welritec.altair;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.facebook.Profile;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.welritec.altair.databinding.ActivityMainBinding;
import com.welritec.altair.facebook.LoginActivityFacebook;
import com.welritec.altair.recycler.HistoryViewRecycler;

public class MainActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getName();
    /**
     * The photo, name and email fields are filled in onCreate from whichever account is present
     * and are read by showinterface.
     */
    private Uri loginphoto;
    private String loginname;
    private String loginemail;
    private AppBarConfiguration mAppBarConfiguration;
    private ActivityMainBinding binding;
    private View header;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getting user photo and other data

        if (LoginActivity.googleaccount != null){
            loginphoto = LoginActivity.googleaccount.getPhotoUrl();
            loginname = LoginActivity.googleaccount.getDisplayName();
            loginemail = LoginActivity.googleaccount.getEmail();
            // makeinterface must run before showinterface, because it sets the header view that
            // showinterface fills.
            makeinterface();
            showinterface();
        } else if (LoginActivity.FBisLoggedIn){
            new LoginActivityFacebook().getFBtoken();
            Profile profile = new LoginActivityFacebook().getFBprofile();
            // A 150 by 150 pixel profile picture is requested.
            loginphoto = profile.getProfilePictureUri(150, 150);
            loginname = profile.getFirstName()+" "+profile.getLastName();
            // A fixed label is shown in place of an email for Facebook accounts.
            loginemail = "Facebook Account";
            makeinterface();
            showinterface();
        } else {
            // With no session, LoginActivity is opened and no layout is set here.
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void makeinterface(){
        History full_history = new History();
        // The returned array is not kept; the call matters because it may replace the static
        // History.fullhistory read later.
        full_history.getFullHistory(this);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.appBarMain.toolbar);
        binding.appBarMain.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recreating the activity runs onCreate again, which reloads the history and
                // account data.
                recreate();
            }
        });
        DrawerLayout drawer = binding.drawerLayout;
        NavigationView navigationView = binding.navView;
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow)
                .setOpenableLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // The drawer header at index 0 holds the photo, name and email views used by
        // showinterface.
        header = navigationView.getHeaderView(0);

    }

    public void showinterface(){

        ImageView image = header.findViewById(R.id.photo);
        // The photo loads in the background; an account without one shows none.
        if (loginphoto != null) {
            new LoadAndShowPhoto(image).execute(loginphoto.toString());
        }
        ((TextView)header.findViewById(R.id.logged_name)).setText(loginname);
        ((TextView)header.findViewById(R.id.logged_email)).setText(loginemail);
        // Runs each time the interface is shown; a service that is already running receives a new
        // start command rather than a second instance.
        startService(new Intent(this, ClipboardMonitoringService.class));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem myActionMenuItem = menu.findItem( R.id.action_search);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke filters the static HistoryViewRecycler.recyclerforsearch, which
                // must already be set by the time the user types. Returning false keeps the
                // default handling.
                HistoryViewRecycler.recyclerforsearch.getFilter().filter(s);

                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // The nav controller handles up first; the default is used only if it declines.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Tapping the photo signs out of every provider through a new LoginActivity object and closes
     * this screen.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.photo:
                new LoginActivity().signOut(this);
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        switch (id){
            case R.id.action_settings:
                startActivity(new Intent(this, AppSettings.class));
                return true;

            case R.id.action_about:
                startActivity(new Intent(this, Help.class));
                return true;

                default:
                    // Items not handled here go to the default handling.
                    return super.onOptionsItemSelected(item);
        }

    }
    @Override
    public void onBackPressed() {

        // Back does not leave the screen. It shows a five-second snackbar whose Ok action closes
        // every activity in the task with finishAffinity.
        Snackbar.make(findViewById(android.R.id.content), R.string.exit_message, 5000 )
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishAffinity();

                    }
                }).setDuration(5000).show();

    }

}
