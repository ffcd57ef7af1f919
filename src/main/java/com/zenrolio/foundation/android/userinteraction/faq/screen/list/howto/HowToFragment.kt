/*
 * Shows the how-to FAQ page, rendering only the config's popular category and a feedback button.
 * On view creation it adds that category into the binding's scroll view and container. It wires
 * the feedback button to call triggerFeedback and then tell the activity-scoped FaqViewModel to
 * open feedback marked as coming from HOW_TO. Finally it sets up the footer.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import base.BaseFaqFragment
import com.zenrolio.foundation.android.userinteraction.faq.R
import com.zenrolio.foundation.android.userinteraction.faq.databinding.FragmentHowToBinding
import app.viewbinding.ReflectiveViewBinder
import feedback.FeedbackFragment
import viewbinding.viewBindingFragment
import viewmodel.FaqAction
import viewmodel.FaqViewModel

internal class HowToFragment : BaseFaqFragment(R.layout.fragment_how_to) {

    private val viewModel: FaqViewModel by activityViewModels()

    private val binding by viewBindingFragment(
        viewBinder = ReflectiveViewBinder(FragmentHowToBinding::class.java)::bind,
    )

    private fun showPopularCategory() {
        // The config is expected to contain a popular category
        val popularCategory = screenConfig.categories.find { it.isPopular }!!

        addCategories(
            scrollView = binding.root,
            container = binding.categoriesContainer,
            categories = listOf(popularCategory),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showPopularCategory()
        binding.feedbackButton.root.setOnClickListener {
            triggerFeedback()

            viewModel.onAction(FaqAction.OpenFeedback(FeedbackFragment.CameFrom.HOW_TO))
        }
        setupFooter(binding.stateSelector.root)
    }

    companion object {

        fun newInstance() = HowToFragment()
    }
}
