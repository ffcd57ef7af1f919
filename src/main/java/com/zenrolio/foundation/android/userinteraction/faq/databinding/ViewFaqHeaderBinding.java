// View binding of layout/view_faq_header.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zenrolio.foundation.android.userinteraction.faq.R;

/**
 * Binds an included header layout that is a single TextView root, with no child views to look up.
 */
public final class ViewFaqHeaderBinding implements ViewBinding {
  private final TextView rootView;

  private ViewFaqHeaderBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ViewFaqHeaderBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any TextView subclass passes this cast. Another view class throws ClassCastException.
    return new ViewFaqHeaderBinding((TextView) rootView);
  }
}
