/*
 * Wraps one quiz option row and its radio button, looked up once under the row's root.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;
import userinteraction.R;

/**
 * The views of layout/item_feedback_quiz.xml, as the Android build would generate it.
 */
public final class ItemFeedbackQuizBinding implements ViewBinding {
    private final android.view.View rootView;
    public final com.google.android.material.radiobutton.MaterialRadioButton optionButton;

    private ItemFeedbackQuizBinding(android.view.View rootView) {
        this.rootView = rootView;
        // findViewById also matches the root itself, so this works whether the radio button is the
        // root or a child. If the id is absent, the field is null.
        this.optionButton = rootView.findViewById(R.id.option_button);
    }

    @Override
    public android.view.View getRoot() {
        return rootView;
    }

    public static ItemFeedbackQuizBinding bind(View rootView) {
        return new ItemFeedbackQuizBinding(rootView);
    }
}
