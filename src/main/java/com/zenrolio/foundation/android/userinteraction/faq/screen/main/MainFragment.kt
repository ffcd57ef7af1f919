/*
 * Shows the FAQ main screen's configured actions as a single-choice list and, on Continue, turns
 * the chosen entry into a FaqAction for the activity-scoped FaqViewModel. A checked row goes from
 * RadioListAdapter to SelectionViewModel.select, and selectionFlow feeds it back to the adapter
 * and the Continue button. actionItems is built in onViewCreated, and its order matches the
 * adapter rows, so a list position is also an index into it.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.main

import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.annotation.Keep
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.request.SelectionViewModel
import app.viewbinding.ReflectiveViewBinder
import com.zenrolio.foundation.android.userinteraction.faq.databinding.FragmentFaqMainBinding
import com.zenrolio.foundation.android.userinteraction.faq.screen.ConfigurableFaqFragment
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.main.MainScreenConfig
import com.zenrolio.foundation.android.userinteraction.faq.view.RadioListAdapter
import feedback.FeedbackFragment
import kotlinx.coroutines.flow.filterNot
import resources.R
import viewbinding.viewBindingFragment
import viewmodel.FaqAction
import viewmodel.FaqViewModel

@Keep
internal class MainFragment : ConfigurableFaqFragment(R.layout.fragment_faq_main) {
    private val binding: FragmentFaqMainBinding by viewBindingFragment(ReflectiveViewBinder(FragmentFaqMainBinding::class.java)::bind)

    private val viewModel: FaqViewModel by activityViewModels()
    /**
     * Scoped to this fragment and kept across configuration changes, so the collector in
     * onViewCreated can put the earlier choice back.
     */
    private val screenViewModel: SelectionViewModel by viewModels()

    private val screenConfigValue: MainScreenConfig by lazy(LazyThreadSafetyMode.NONE) {
        // This needs faqConfig.screenConfigs to hold a MainScreenConfig, or the cast throws on
        // first access.
        faqConfig.screenConfigs.find { it is MainScreenConfig } as MainScreenConfig
    }

    private val titleValue: String by lazy {
        requireContext().getString(R.string.faq_toolbar_title)
    }

    private lateinit var actionItems: List<MainScreenAction>

    override val title: String get() = titleValue

    override val screenConfig: MainScreenConfig get() = screenConfigValue

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = binding.recyclerView
        // Without an animator, selection updates redraw rows with no change animation.
        recyclerView.itemAnimator = null

        // The purchase prompt is dropped when isPurchased() reports true
        actionItems = screenConfig.actionItems.filter {
            it !is MainScreenAction.PromptPurchase || !screenConfig.isPurchased()
        }

        val items = actionItems.map {
            // Titles may hold HTML, so tags are stripped and entities decoded, for example "A
            // &amp; B" becomes "A & B".
            HtmlCompat.fromHtml(getString(it.titleResId), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }

        recyclerView.adapter = RadioListAdapter(
            items = items,
            onItemChecked = { position ->
                binding.buttonContinue.isEnabled = position != ListView.INVALID_POSITION
                screenViewModel.select(position)
            },
            playClickFeedback = ::triggerFeedback
        )

        binding.buttonContinue.setOnClickListener {
            onContinueClicked()
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only a real selection is pushed to the adapter, and it enables Continue
            screenViewModel.selectionFlow
                .filterNot { it == RecyclerView.NO_POSITION }
                .collect { position ->
                    (binding.recyclerView.adapter as RadioListAdapter).setSelectedPosition(position)
                    binding.buttonContinue.isEnabled = true
                }
        }
    }

    private fun onContinueClicked() {
        triggerFeedback()

        // This relies on Continue being enabled only after a real selection; a -1 value would make
        // this index throw.
        val action = when (actionItems[screenViewModel.selectionFlow.value]) {
            is MainScreenAction.OpenHowTo -> FaqAction.OpenHowTo
            is MainScreenAction.OpenIssues -> FaqAction.OpenIssues
            is MainScreenAction.OpenFeatureRequest -> FaqAction.OpenFeatureRequest
            is MainScreenAction.OpenSubscriptionHowTo -> FaqAction.OpenSubscriptionHowTo
            is MainScreenAction.PromptRate -> FaqAction.PromptRate
            is MainScreenAction.PromptPurchase -> FaqAction.PromptPurchase
            is MainScreenAction.PromptFeedback -> FaqAction.OpenFeedback(FeedbackFragment.CameFrom.OTHER)
        }

        // The activity-scoped view model gets the action, so the host acts on it rather than this
        // fragment.
        viewModel.onAction(action = action)
    }
}
