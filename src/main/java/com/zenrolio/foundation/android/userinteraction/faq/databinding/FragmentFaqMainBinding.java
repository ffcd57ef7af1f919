// View binding of layout/fragment_faq_main.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.zenrolio.foundation.android.userinteraction.faq.R;
import com.zenrolio.foundation.android.userinteraction.preference.PreferencesRecyclerView;

/**
 * Binds the FAQ main fragment's continue button and its PreferencesRecyclerView list under a
 * LinearLayout root.
 */
public final class FragmentFaqMainBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final MaterialButton buttonContinue;
  public final PreferencesRecyclerView recyclerView;

  private FragmentFaqMainBinding(LinearLayout rootView, MaterialButton buttonContinue, PreferencesRecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonContinue = buttonContinue;
    this.recyclerView = recyclerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentFaqMainBinding bind(View rootView) {
    int id;
    // id is assigned before each lookup, so the shared throw after the block names whichever of
    // button_continue or recycler_view was not found. They are checked in that order.
    missingId: {
      id = R.id.button_continue;
      MaterialButton buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      // The generic lookup's result is cast to PreferencesRecyclerView. A plain RecyclerView with
      // this id would throw ClassCastException here rather than be reported as missing.
      PreferencesRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      return new FragmentFaqMainBinding((LinearLayout) rootView, buttonContinue, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name makes the error readable instead of a raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
