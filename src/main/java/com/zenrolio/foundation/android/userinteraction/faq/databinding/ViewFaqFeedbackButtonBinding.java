// View binding of layout/view_faq_feedback_button.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.zenrolio.foundation.android.userinteraction.faq.R;

/**
 * Binds an included layout whose root is a MaterialButton. The binding exposes just that button
 * through getRoot.
 */
public final class ViewFaqFeedbackButtonBinding implements ViewBinding {
  private final MaterialButton rootView;

  private ViewFaqFeedbackButtonBinding(MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  public MaterialButton getRoot() {
    return rootView;
  }

  public static ViewFaqFeedbackButtonBinding bind(View rootView) {
    // A null root fails with a NullPointerException naming rootView. A root of any other class
    // fails with ClassCastException in the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ViewFaqFeedbackButtonBinding((MaterialButton) rootView);
  }
}
