// View binding of layout/fragment_feature_request.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.zenrolio.foundation.android.userinteraction.faq.R;

/**
 * Binds the feature request fragment's list container, requests text and send button under a
 * LinearLayout root. bind is the only way to build one.
 */
public final class FragmentFeatureRequestBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final LinearLayout listContainer;
  public final TextView requestsText;
  public final MaterialButton sendButton;

  private FragmentFeatureRequestBinding(LinearLayout rootView, LinearLayout listContainer, TextView requestsText, MaterialButton sendButton) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.requestsText = requestsText;
    this.sendButton = sendButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentFeatureRequestBinding bind(View rootView) {
    int id;
    // Lookups run in the order list_container, requests_text, send_button. The first one that
    // returns null breaks out with id still set to it. For example, a layout missing only
    // requests_text fails naming requests_text, and send_button is never checked.
    missingId: {
      id = R.id.list_container;
      // listContainer is a child LinearLayout distinct from the root. findChildViewById skips the
      // root, so the root cannot satisfy this id itself.
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }
      id = R.id.requests_text;
      TextView requestsText = ViewBindings.findChildViewById(rootView, id);
      if (requestsText == null) {
        break missingId;
      }
      id = R.id.send_button;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }
      return new FragmentFeatureRequestBinding((LinearLayout) rootView, listContainer, requestsText, sendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
