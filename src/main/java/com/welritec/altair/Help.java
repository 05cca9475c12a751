/*
 * Shows the about page from a string resource in a WebView with JavaScript on, and closes when the
 * action bar's up arrow is tapped.
 */
package com.welritec.altair;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class Help extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rules);
        setTitle(R.string.view_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.rulesweb);
        // Clearing the cache on every open makes the page load fresh each time.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.about_url));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // True is returned for every item, so no item falls through to the default handling; only
        // home closes the screen.
        return true;
    }
}
