// View binding of layout/view_faq_hint.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zenrolio.foundation.android.userinteraction.faq.R;

/**
 * Binds an included hint layout whose only view is its TextView root. FragmentHowToBinding uses it
 * for the hidden_section view.
 */
public final class ViewFaqHintBinding implements ViewBinding {
  private final TextView rootView;

  private ViewFaqHintBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ViewFaqHintBinding bind(View rootView) {
    // The explicit check gives a named NullPointerException. After it, the cast fails only for a
    // root that is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ViewFaqHintBinding((TextView) rootView);
  }
}
