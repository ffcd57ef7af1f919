// View binding of layout/fragment_faq_feedback.xml, written as the build tool would generate it.
package com.zenrolio.foundation.android.userinteraction.faq.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.zenrolio.foundation.android.userinteraction.faq.R;

/**
 * Binds the FAQ feedback fragment's message text, send and skip buttons and input field under a
 * LinearLayout root. Only bind creates it.
 */
public final class FragmentFaqFeedbackBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView messageText;
  public final MaterialButton sendButton;
  public final MaterialButton skipButton;
  public final EditText userInput;

  private FragmentFaqFeedbackBinding(LinearLayout rootView, TextView messageText, MaterialButton sendButton, MaterialButton skipButton, EditText userInput) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.sendButton = sendButton;
    this.skipButton = skipButton;
    this.userInput = userInput;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentFaqFeedbackBinding bind(View rootView) {
    int id;
    // Each lookup sets id before searching, so after a break id names the view that was missing,
    // and the throw below reports exactly that one.
    missingId: {
      id = R.id.message_text;
      // Lookups run in the order message_text, send_button, skip_button, user_input. In a layout
      // lacking both buttons, the error names send_button, the first check that fails.
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }
      id = R.id.send_button;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }
      id = R.id.skip_button;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }
      id = R.id.user_input;
      EditText userInput = ViewBindings.findChildViewById(rootView, id);
      if (userInput == null) {
        break missingId;
      }
      // Reached only when all four views were found. The root cast happens last.
      return new FragmentFaqFeedbackBinding((LinearLayout) rootView, messageText, sendButton, skipButton, userInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the missing view's resource name, for example id/user_input when only
    // the input field is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
