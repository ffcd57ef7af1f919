// View binding of layout/activity_faq.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.zenrolio.foundation.android.userinteraction.faq.R;

/**
 * Holds the FAQ activity's root LinearLayout and its toolbar. Instances come only from bind, which
 * first confirms that the toolbar exists.
 */
public final class ActivityFaqBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final MaterialToolbar toolbar;

  private ActivityFaqBinding(LinearLayout rootView, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityFaqBinding bind(View rootView) {
    int id;
    // The labeled block lets a failed lookup jump to one shared throw, with id still holding the
    // id last tried.
    missingId: {
      id = R.id.toolbar;
      // ViewBindings.findChildViewById searches only the root's descendants, not the root itself.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The root is cast only after the toolbar is found. A root that is not a LinearLayout throws
      // ClassCastException.
      return new ActivityFaqBinding((LinearLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
