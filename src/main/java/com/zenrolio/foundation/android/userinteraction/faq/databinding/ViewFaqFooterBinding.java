// View binding of layout/view_faq_footer.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;
import com.zenrolio.foundation.android.userinteraction.faq.R;
import com.zenrolio.foundation.android.userinteraction.faq.view.FaqStateSelectorTextView;

/**
 * Binds an included footer layout whose root is a FaqStateSelectorTextView, returned typed by
 * getRoot.
 */
public final class ViewFaqFooterBinding implements ViewBinding {
  private final FaqStateSelectorTextView rootView;

  private ViewFaqFooterBinding(FaqStateSelectorTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public FaqStateSelectorTextView getRoot() {
    return rootView;
  }

  public static ViewFaqFooterBinding bind(View rootView) {
    // Rejects a null root with a NullPointerException carrying the message rootView. The cast that
    // follows throws ClassCastException for any view that is not a FaqStateSelectorTextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ViewFaqFooterBinding((FaqStateSelectorTextView) rootView);
  }
}
