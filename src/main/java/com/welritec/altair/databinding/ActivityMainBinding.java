/*
 * Holds the main activity's views, each found once by id when inflate builds the binding. The root
 * is a DrawerLayout inflated without a parent, and that same object is returned both by getRoot
 * and as drawerLayout.
 */
package com.welritec.altair.databinding;

import android.view.LayoutInflater;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.welritec.altair.R;

// View binding of activity_main.xml
public final class ActivityMainBinding {
    private final DrawerLayout rootView;
    public final AppBarMainBinding appBarMain;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    private ActivityMainBinding(DrawerLayout rootView) {
        this.rootView = rootView;
        // The app bar's toolbar and button are reached through AppBarMainBinding, using the
        // included layout's root.
        this.appBarMain = AppBarMainBinding.bind(rootView.findViewById(R.id.app_bar_main));
        this.drawerLayout = rootView;
        this.navView = rootView.findViewById(R.id.nav_view);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The cast fails if the layout's root view is not a DrawerLayout.
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public DrawerLayout getRoot() {
        return rootView;
    }
}
