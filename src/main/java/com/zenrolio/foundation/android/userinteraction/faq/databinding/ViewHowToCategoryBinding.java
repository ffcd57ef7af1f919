// View binding of layout/view_how_to_category.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zenrolio.foundation.android.userinteraction.faq.R;

/**
 * Creates or wraps a how-to category row whose root is a single TextView.
 */
public final class ViewHowToCategoryBinding implements ViewBinding {
  private final TextView rootView;

  private ViewHowToCategoryBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ViewHowToCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand only when attachToParent is true, so the
    // returned binding always wraps the row itself, never the parent.
    View root = inflater.inflate(R.layout.view_how_to_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHowToCategoryBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A null root throws before the cast. A root that is not a TextView throws ClassCastException.
    return new ViewHowToCategoryBinding((TextView) rootView);
  }
}
