/*
 * Holds typed references to the congratulations layout's views, looked up once under an already
 * inflated root. bind resolves each id through find in argument order and passes the results to
 * the private constructor, so a binding exists only when every view was found.
 */
package com.zenrolio.foundation.android.userinteraction.congratulations.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrolio.foundation.android.userinteraction.congratulations.R;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * The views of layout activity_congratulations that the congratulations screen uses.
 */
public final class ActivityCongratulationsBinding implements ViewBinding {
    /**
     * The view passed to bind. getRoot returns it unchanged, and no lookup checks its own type.
     */
    private final View rootView;

    public final KonfettiView confettiView;

    public final View container;

    public final View closeButton;

    public final TextView title;

    public final TextView description;

    public final RecyclerView features;

    public final Button actionButton;

    private ActivityCongratulationsBinding(View rootView, KonfettiView confettiView, View container, View closeButton,
            TextView title, TextView description, RecyclerView features, Button actionButton) {
        this.rootView = rootView;
        this.confettiView = confettiView;
        this.container = container;
        this.closeButton = closeButton;
        this.title = title;
        this.description = description;
        this.features = features;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the first view the layout lacks.
     */
    @NonNull
    public static ActivityCongratulationsBinding bind(@NonNull View view) {
        return new ActivityCongratulationsBinding(view,
            find(view, R.id.confetti_view),
            find(view, R.id.container),
            find(view, R.id.close_button),
            find(view, R.id.title),
            find(view, R.id.description),
            find(view, R.id.features),
            find(view, R.id.action_button));
    }

    /**
     * T is inferred from the constructor parameter each call feeds, so a view of another class
     * fails with ClassCastException in bind rather than here.
     */
    private static <T extends View> T find(View root, int id) {
        final T view = root.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its package:type/name form for the
            // message.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
