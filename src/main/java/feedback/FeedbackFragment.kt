/*
 * Shows a feedback form whose title, extra message and skip button depend on the CameFrom argument
 * set through create. Each text change is pushed into FeedbackViewModel. Its userInput flow is
 * collected while the view is started, so the send button is enabled only for non-empty input.
 * Send and skip both call triggerFeedback and then forward a FaqAction to the activity-scoped
 * FaqViewModel, which receives the user's choice.
 */
package feedback

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.viewbinding.ReflectiveViewBinder
import arguments.argument
import com.zenrolio.foundation.android.userinteraction.faq.databinding.FragmentFaqFeedbackBinding
import com.zenrolio.foundation.android.userinteraction.faq.screen.FaqFragment
import kotlinx.coroutines.flow.FlowCollector
import resources.R
import viewbinding.viewBindingFragment
import viewmodel.FaqAction
import viewmodel.FaqViewModel

internal class FeedbackFragment : FaqFragment(R.layout.fragment_faq_feedback) {

  private val binding by viewBindingFragment(ReflectiveViewBinder(FragmentFaqFeedbackBinding::class.java)::bind)

  private val viewModel by activityViewModels<FaqViewModel>()

  private var cameFrom by argument<CameFrom>()

  private val feedbackViewModel by viewModels<FeedbackViewModel>()

  /**
   * HOW_TO and ISSUES get an empty title; the when covers every CameFrom value, so a new value
   * needs a branch here.
   */
  override val title: String get() = when (cameFrom) {
    CameFrom.HOW_TO, CameFrom.ISSUES -> ""
    CameFrom.REQUESTS -> getString(R.string.feedback_requests_title)
    CameFrom.OTHER -> getString(R.string.feedback_other_title)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.userInput.addTextChangedListener(
      beforeTextChanged = { _, _, _, _ -> },
      onTextChanged = { s: CharSequence?, _: Int, _: Int, _: Int ->
        feedbackViewModel.setUserInput(s.toString())
      },
      afterTextChanged = {},
    )
    binding.sendButton.setOnClickListener(::onSendClicked)
    // Skip is visible only when opened from OTHER and faqConfig.showHelpCenter is true; in every
    // other case it stays hidden.
    binding.skipButton.isVisible = cameFrom == CameFrom.OTHER && faqConfig.showHelpCenter
    binding.skipButton.setOnClickListener(::onSkipClicked)
    // Collection runs only while the view is at least started and ends with the view lifecycle, so
    // the button is never touched after the view is destroyed.
    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
      feedbackViewModel.userInput.collect(UserInputCollector())
    }
    if (cameFrom == CameFrom.ISSUES) {
      binding.messageText.isVisible = true
      binding.messageText.setText(R.string.feedback_issues_message)
    }
  }

  private fun onSendClicked(view: View) {
    triggerFeedback()
    // Sends the EditText's current text, not the view model copy, together with the screen's
    // origin.
    viewModel.onAction(FaqAction.SendFeedback(binding.userInput.text.toString(), cameFrom))
  }

  private fun onSkipClicked(view: View) {
    triggerFeedback()
    viewModel.onAction(FaqAction.Skip)
  }

  // Enables the send button only while the user input is not empty
  private inner class UserInputCollector : FlowCollector<String> {
    override suspend fun emit(value: String) {
      updateSendButton(value)
    }

    private suspend fun updateSendButton(s: String) {
      binding.sendButton.isEnabled = s.isNotEmpty()
    }
  }

  internal enum class CameFrom {
    HOW_TO,
    ISSUES,
    REQUESTS,
    OTHER,
  }

  public companion object {

    /**
     * Use this instead of the bare constructor, since title, onViewCreated and onSendClicked all
     * read cameFrom.
     */
    internal fun create(cameFrom: CameFrom) = FeedbackFragment().apply {
      this.cameFrom = cameFrom
    }
  }
}
