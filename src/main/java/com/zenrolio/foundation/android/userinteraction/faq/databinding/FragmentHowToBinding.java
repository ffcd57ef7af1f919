// View binding of layout/fragment_how_to.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zenrolio.foundation.android.userinteraction.faq.R;

/**
 * Binds the how-to fragment under a ScrollView root: a categories container plus four included
 * layouts, each wrapped in its own nested binding.
 */
public final class FragmentHowToBinding implements ViewBinding {
  private final ScrollView rootView;
  public final LinearLayout categoriesContainer;
  public final ViewFaqFeedbackButtonBinding feedbackButton;
  public final ViewFaqHeaderBinding header;
  public final ViewFaqHintBinding hiddenSection;
  public final ViewFaqFooterBinding stateSelector;

  private FragmentHowToBinding(ScrollView rootView, LinearLayout categoriesContainer, ViewFaqFeedbackButtonBinding feedbackButton, ViewFaqHeaderBinding header, ViewFaqHintBinding hiddenSection, ViewFaqFooterBinding stateSelector) {
    this.rootView = rootView;
    this.categoriesContainer = categoriesContainer;
    this.feedbackButton = feedbackButton;
    this.header = header;
    this.hiddenSection = hiddenSection;
    this.stateSelector = stateSelector;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentHowToBinding bind(View rootView) {
    int id;
    // The block finds five views in the order categories_container, feedback_button, header,
    // hidden_section, state_selector. A null result breaks out with id naming that view.
    missingId: {
      id = R.id.categories_container;
      LinearLayout categoriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoriesContainer == null) {
        break missingId;
      }
      id = R.id.feedback_button;
      // An included view is found as a plain View and only then handed to its binding's bind,
      // which casts it to the included root's type.
      View feedbackButtonView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButtonView == null) {
        break missingId;
      }
      // The null check above runs first, so the nested bind's own null guard is never reached from
      // here. A wrong root type still throws ClassCastException.
      ViewFaqFeedbackButtonBinding feedbackButton = ViewFaqFeedbackButtonBinding.bind(feedbackButtonView);
      id = R.id.header;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      ViewFaqHeaderBinding header = ViewFaqHeaderBinding.bind(headerView);
      id = R.id.hidden_section;
      View hiddenSectionView = ViewBindings.findChildViewById(rootView, id);
      if (hiddenSectionView == null) {
        break missingId;
      }
      ViewFaqHintBinding hiddenSection = ViewFaqHintBinding.bind(hiddenSectionView);
      id = R.id.state_selector;
      View stateSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (stateSelectorView == null) {
        break missingId;
      }
      // stateSelector is bound with ViewFaqFooterBinding, whose root cast requires a
      // FaqStateSelectorTextView.
      ViewFaqFooterBinding stateSelector = ViewFaqFooterBinding.bind(stateSelectorView);
      // Every nested binding is built before the ScrollView cast, so a missing view is reported
      // before any root-type error.
      return new FragmentHowToBinding((ScrollView) rootView, categoriesContainer, feedbackButton, header, hiddenSection, stateSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
