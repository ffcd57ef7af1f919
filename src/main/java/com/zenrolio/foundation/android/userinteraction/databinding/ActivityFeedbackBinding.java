/*
 * Wraps an inflated feedback screen root and looks up its submit button and toolbar once, in the
 * constructor.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;
import userinteraction.R;

/**
 * The views of layout/activity_feedback.xml, as the Android build would generate it.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
    private final android.view.ViewGroup rootView;
    public final com.google.android.material.button.MaterialButton feedbackSubmit;
    public final com.google.android.material.appbar.MaterialToolbar feedbackBar;

    private ActivityFeedbackBinding(android.view.ViewGroup rootView) {
        this.rootView = rootView;
        // findViewById searches the root and its descendants. A missing id leaves the field null
        // instead of throwing, unlike the find-based bindings.
        this.feedbackSubmit = rootView.findViewById(R.id.feedback_submit);
        this.feedbackBar = rootView.findViewById(R.id.feedback_bar);
    }

    @Override
    public android.view.ViewGroup getRoot() {
        return rootView;
    }

    public static ActivityFeedbackBinding bind(View rootView) {
        // The root must be a ViewGroup, or the cast throws ClassCastException.
        return new ActivityFeedbackBinding((android.view.ViewGroup) rootView);
    }
}
