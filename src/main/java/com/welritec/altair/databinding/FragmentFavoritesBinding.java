/*
 * Inflates the favorites layout and keeps its root and its text view, which is looked up once in
 * the constructor.
 */
package com.welritec.altair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritec.altair.R;

// View binding of fragment_favorites.xml
public final class FragmentFavoritesBinding {
    private final View rootView;
    public final TextView textGallery;

    private FragmentFavoritesBinding(View rootView) {
        this.rootView = rootView;
        this.textGallery = rootView.findViewById(R.id.text_gallery);
    }

    public static FragmentFavoritesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent but false lets the parent's layout params apply without adding the
        // view yet.
        View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
        if (attachToParent) {
            // Adding happens only on request, and it needs a non-null parent.
            parent.addView(root);
        }
        return new FragmentFavoritesBinding(root);
    }

    public View getRoot() {
        return rootView;
    }
}
