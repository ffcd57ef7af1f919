/*
 * Gives the purchase screen typed access to its close and purchase buttons, image, features list
 * and price text, each found once under an inflated root. bind fetches them through find in
 * constructor-argument order, so the first absent id stops the binding.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenrolio.foundation.android.userinteraction.R;

/**
 * The views of layout activity_purchase that the purchase screen uses.
 */
public final class ActivityPurchaseBinding implements ViewBinding {
    private final View rootView;

    public final Button closeButton;

    public final Button purchaseButton;

    public final ImageView image;

    public final RecyclerView featuresList;

    public final TextView priceText;

    /**
     * Takes only views that were already found, and is reachable only through bind.
     */
    private ActivityPurchaseBinding(View rootView, Button closeButton, Button purchaseButton, ImageView image,
            RecyclerView featuresList, TextView priceText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.purchaseButton = purchaseButton;
        this.image = image;
        this.featuresList = featuresList;
        this.priceText = priceText;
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
    public static ActivityPurchaseBinding bind(@NonNull View view) {
        return new ActivityPurchaseBinding(view,
            find(view, R.id.close_button),
            find(view, R.id.purchase_button),
            find(view, R.id.image),
            find(view, R.id.features_list),
            find(view, R.id.price_text));
    }

    /**
     * The generic result is cast at the call site to the matching constructor parameter type, so a
     * view of the wrong class throws ClassCastException from bind.
     */
    private static <T extends View> T find(View root, int id) {
        final T view = root.findViewById(id);
        if (view == null) {
            // getResourceName needs the id to exist in the root's resources to build this message.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
