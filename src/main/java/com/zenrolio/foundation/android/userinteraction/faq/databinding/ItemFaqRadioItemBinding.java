// View binding of layout/item_faq_radio_item.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import androidx.viewbinding.ViewBinding;
import com.zenrolio.foundation.android.userinteraction.faq.R;

/**
 * Wraps a radio item layout whose root is itself the RadioButton, so the binding holds no other
 * views.
 */
public final class ItemFaqRadioItemBinding implements ViewBinding {
  private final RadioButton rootView;

  private ItemFaqRadioItemBinding(RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  public RadioButton getRoot() {
    return rootView;
  }

  public static ItemFaqRadioItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item's own root rather than the parent, so
    // bind can cast it. Attaching is then done by addView.
    View root = inflater.inflate(R.layout.item_faq_radio_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemFaqRadioItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemFaqRadioItemBinding((RadioButton) rootView);
  }
}
