/*
 * Shows feature-request options as radio buttons and lets the user either log the chosen option or
 * open the feedback screen. Options come from the FeatureScreenConfig in the shared FAQ config.
 * The selected index lives in a fragment-scoped SelectionViewModel that outlives view recreation,
 * while navigation goes through the activity-scoped FaqViewModel. onViewCreated builds the
 * buttons, wires the hint text and send button, then enables sending once a selection other than
 * -1 is emitted.
 */
package app.request

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.get
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zenrolio.foundation.android.userinteraction.faq.FaqEvents
import app.faq.R
import feedback.FeedbackFragment
import logging.logEvent
import theme.ThemeUtils
import viewbinding.viewBindingFragment
import viewmodel.FaqAction
import viewmodel.FaqViewModel
import app.viewbinding.ReflectiveViewBinder
import com.zenrolio.foundation.android.userinteraction.faq.databinding.FragmentFeatureRequestBinding
import com.zenrolio.foundation.android.userinteraction.faq.databinding.ItemFaqRadioItemBinding
import com.zenrolio.foundation.android.userinteraction.faq.screen.ConfigurableFaqFragment
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.feature.FeatureScreenConfig
import kotlinx.coroutines.flow.filterNot

internal class FeatureRequestFragment : ConfigurableFaqFragment(layoutId = R.layout.fragment_feature_request) {
    private val binding by viewBindingFragment(ReflectiveViewBinder(FragmentFeatureRequestBinding::class.java)::bind)
    private val viewModel: FaqViewModel by activityViewModels()
    private val selectionViewModel: SelectionViewModel by viewModels()

    override val screenConfig: FeatureScreenConfig by lazy {
        // firstOrNull yields null when no FeatureScreenConfig is present, and the cast then
        // throws, so this screen needs one in the config.
        faqConfig.screenConfigs.firstOrNull { it is FeatureScreenConfig } as FeatureScreenConfig
    }

    override val title by lazy {
        requireContext().getString(R.string.feature_request_title)
    }

    private fun onRequestClick(view: View) {
        triggerFeedback()
        viewModel.onAction(FaqAction.OpenFeedback(FeedbackFragment.CameFrom.REQUESTS))
    }

    private fun onSubmitClick(view: View) {
        // Resolves the chosen option's string resource; an index of -1 would throw here, and the
        // send button is only enabled by this fragment once a non -1 selection is emitted.
        val messageForBuilder = requireContext().getString(
            screenConfig.featureRequests[selectionViewModel.selectionFlow.value]
        )
        logEvent(FaqEvents.createRequestEvent(messageForBuilder))
        triggerFeedback()
        viewModel.onAction(FaqAction.Close)
    }

    private fun setupOptions() {
        val container = binding.listContainer
        screenConfig.featureRequests.forEach { option ->
            val radioButton =
                ItemFaqRadioItemBinding.inflate(layoutInflater, container, true).root
            // Inflating with attach true has already added the button, so if the container starts
            // empty the nth option gets index n, matching the featureRequests order.
            val radioButtonIndex = container.indexOfChild(radioButton)
            // Restored before the listener is attached, so this does not fire onOptionChecked;
            // with a saved selection of 2 only the third button starts checked.
            radioButton.isChecked = radioButtonIndex == selectionViewModel.selectionFlow.value
            radioButton.setText(option)
            radioButton.setOnCheckedChangeListener { compound, isChecked ->
                onOptionChecked(
                    container, radioButtonIndex, compound, isChecked
                )
            }
        }
    }

    /**
     * Enforces a single choice by hand, since the buttons sit in a LinearLayout rather than a
     * RadioGroup: on check it unchecks the previous button and stores the new index.
     */
    private fun onOptionChecked(
        listContainer: LinearLayout, index: Int, button: CompoundButton, checked: Boolean
    ) {
        // Unchecking the old button calls back here with checked false, which is ignored.
        if (checked) {
            triggerFeedback()
            val selectedItemIndex = selectionViewModel.selectionFlow.value
            // -1 means nothing is selected yet, so there is no button to clear.
            if (selectedItemIndex != -1) {
                (listContainer[selectedItemIndex] as RadioButton).isChecked = false
            }
            selectionViewModel.select(index)
        }
    }

    @SuppressLint("RestrictedApi")
    @Suppress("MagicNumber")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupOptions()

        binding.requestsText.apply {
            text = buildSpannedString {
                color(ThemeUtils.getColor(requireContext(), android.R.attr.textColorSecondary)) {
                    append(requireContext().getString(R.string.feature_request_hint))
                }
                append(" ")
                color(ThemeUtils.getColor(requireContext(), R.attr.faqAccentColor)) {
                    append(requireContext().getString(R.string.feature_request_link))
                }
            }
            setOnClickListener { onRequestClick(it) }
        }
        binding.sendButton.setOnClickListener { onSubmitClick(it) }

        // Collection runs only while the view is at least started, and the state flow replays its
        // current value, so a restored selection re-enables the button at once.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            selectionViewModel.selectionFlow.filterNot { it == -1 }.collect {
                binding.sendButton.isEnabled = true
            }
        }
    }

    companion object {
        fun create() = FeatureRequestFragment()
    }
}
