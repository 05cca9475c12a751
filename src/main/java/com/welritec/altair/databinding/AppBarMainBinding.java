/*
 * Finds the toolbar and floating action button by id under a view that is already inflated; bind
 * inflates nothing, so the caller passes that root, as ActivityMainBinding does.
 */
package com.welritec.altair.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welritec.altair.R;

// View binding of app_bar_main.xml
public final class AppBarMainBinding {
    public final Toolbar toolbar;
    public final FloatingActionButton fab;

    private AppBarMainBinding(View rootView) {
        // Either field is null when its id is not found under rootView.
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.fab = rootView.findViewById(R.id.fab);
    }

    public static AppBarMainBinding bind(View rootView) {
        return new AppBarMainBinding(rootView);
    }
}
