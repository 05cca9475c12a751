/*
 * Inflates the home layout, whose root is a SwipeRefreshLayout, and finds the history RecyclerView
 * inside it. getRoot returns the same object that is held in swipeRefreshLayout.
 */
package com.welritec.altair.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welritec.altair.R;

// View binding of fragment_home.xml
public final class FragmentHomeBinding {
    public final RecyclerView adrecyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;

    private FragmentHomeBinding(SwipeRefreshLayout rootView) {
        this.swipeRefreshLayout = rootView;
        this.adrecyclerView = rootView.findViewById(R.id.adrecycler_view);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The cast fails if the layout's root view is not a SwipeRefreshLayout.
        SwipeRefreshLayout root = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            // Attaching needs a non-null parent; when attachToParent is false, the caller adds the
            // view itself.
            parent.addView(root);
        }
        return new FragmentHomeBinding(root);
    }

    public SwipeRefreshLayout getRoot() {
        return swipeRefreshLayout;
    }
}
