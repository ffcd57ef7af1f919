/*
 * Binds the feedback fragment's text input, quiz RecyclerView and title, each found once under the
 * fragment's root view.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;
import userinteraction.R;

/**
 * The views of layout/fragment_feedback.xml, as the Android build would generate it.
 */
public final class FragmentFeedbackBinding implements ViewBinding {
    private final android.view.ViewGroup rootView;
    public final android.widget.EditText userFeedback;
    public final androidx.recyclerview.widget.RecyclerView quizList;
    public final android.widget.TextView title;

    /**
     * No null check follows the lookups, so a layout without one of these ids yields a binding
     * with that field null.
     */
    private FragmentFeedbackBinding(android.view.ViewGroup rootView) {
        this.rootView = rootView;
        this.userFeedback = rootView.findViewById(R.id.user_feedback);
        this.quizList = rootView.findViewById(R.id.quiz_list);
        this.title = rootView.findViewById(R.id.title);
    }

    @Override
    public android.view.ViewGroup getRoot() {
        return rootView;
    }

    public static FragmentFeedbackBinding bind(View rootView) {
        // The cast requires the root to be a ViewGroup.
        return new FragmentFeedbackBinding((android.view.ViewGroup) rootView);
    }
}
