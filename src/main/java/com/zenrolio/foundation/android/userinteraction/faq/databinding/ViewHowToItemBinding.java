// View binding of layout/view_how_to_item.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zenrolio.foundation.android.userinteraction.faq.R;
import com.zenrolio.foundation.android.userinteraction.faq.view.HowToItemView;

/**
 * Binds a how-to item row, a HowToItemView root and its title TextView, either created by inflate
 * or bound to an existing row.
 */
public final class ViewHowToItemBinding implements ViewBinding {
  private final HowToItemView rootView;
  public final TextView title;

  private ViewHowToItemBinding(HowToItemView rootView, TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  public HowToItemView getRoot() {
    return rootView;
  }

  public static ViewHowToItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated view as the returned root, which bind casts to
    // HowToItemView. addView attaches it afterwards if requested.
    View root = inflater.inflate(R.layout.view_how_to_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHowToItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      // The title is searched among the root's descendants only, so the HowToItemView root must
      // contain a child with this id.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // The root cast runs only after the title is found, so a missing title is reported before a
      // wrong root type.
      return new ViewHowToItemBinding((HowToItemView) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
