/*
 * Collects the rating popup's views: the outside-touch area, the background, five star images, the
 * fireworks animation, the button, and the face and preselection texts. Each is looked up once
 * under a ConstraintLayout root.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;
import userinteraction.R;

/**
 * The views of layout/rating_screen.xml, as the Android build would generate it.
 */
public final class ActivityRatingBinding implements ViewBinding {
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    public final View touchOutside;
    public final View background;
    public final android.widget.ImageView star1;
    public final android.widget.ImageView star2;
    public final android.widget.ImageView star3;
    public final android.widget.ImageView star4;
    public final android.widget.ImageView star5;
    public final com.airbnb.lottie.LottieAnimationView fireworks;
    public final com.google.android.material.button.MaterialButton button;
    public final android.widget.ImageView faceImage;
    public final android.widget.TextView faceText;
    public final android.widget.TextView preselectedText;

    /**
     * Lookups run in the constructor, so the fields are fixed when bind returns. An id missing
     * from the layout leaves its field null, with no exception.
     */
    private ActivityRatingBinding(androidx.constraintlayout.widget.ConstraintLayout rootView) {
        this.rootView = rootView;
        this.touchOutside = rootView.findViewById(R.id.touch_outside);
        this.background = rootView.findViewById(R.id.background);
        // The stars are separate fields rather than an array, so code that walks them in sequence
        // must name star1 to star5 itself.
        this.star1 = rootView.findViewById(R.id.star1);
        this.star2 = rootView.findViewById(R.id.star2);
        this.star3 = rootView.findViewById(R.id.star3);
        this.star4 = rootView.findViewById(R.id.star4);
        this.star5 = rootView.findViewById(R.id.star5);
        this.fireworks = rootView.findViewById(R.id.fireworks);
        this.button = rootView.findViewById(R.id.button);
        this.faceImage = rootView.findViewById(R.id.face_image);
        this.faceText = rootView.findViewById(R.id.face_text);
        this.preselectedText = rootView.findViewById(R.id.preselected_text);
    }

    @Override
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityRatingBinding bind(View rootView) {
        // bind fails with ClassCastException unless the given root is a ConstraintLayout, the type
        // getRoot promises.
        return new ActivityRatingBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView);
    }
}
