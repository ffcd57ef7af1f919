/*
 * Connects an inflated crosspromotion item layout to typed view fields: bind looks up the app icon
 * and title by ID and throws if either is missing.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenrolio.foundation.android.userinteraction.R;

public final class ItemCrosspromotionBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView appIcon;

    public final TextView appTitle;

    private ItemCrosspromotionBinding(ConstraintLayout rootView, ImageView appIcon, TextView appTitle) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.appTitle = appTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCrosspromotionBinding bind(@NonNull View view) {
        // id holds the ID currently being looked up, so the exception names the first missing
        // view; app_title is searched only after app_icon is found.
        int id = R.id.app_icon;
        ImageView appIcon = view.findViewById(id);
        if (appIcon != null) {
            id = R.id.app_title;
            TextView appTitle = view.findViewById(id);
            if (appTitle != null) {
                // The view passed in must itself be a ConstraintLayout, since it is cast to become
                // the root.
                return new ItemCrosspromotionBinding((ConstraintLayout) view, appIcon, appTitle);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
