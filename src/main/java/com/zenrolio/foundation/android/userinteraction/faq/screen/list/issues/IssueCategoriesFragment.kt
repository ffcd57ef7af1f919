/*
 * Shows the popular issue categories from screenConfig and wires the feedback button and footer
 * once the view is created. Tapping feedback calls triggerFeedback, then sends an OpenFeedback
 * action tagged ISSUES to the shared FaqViewModel.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen.list.issues

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.zenrolio.foundation.android.userinteraction.faq.databinding.FragmentHowToBinding
import faq.ui.FaqBaseFragment
import faqres.R
import feedback.FeedbackFragment
import viewmodel.FaqAction
import viewmodel.FaqViewModel
import app.viewbinding.ReflectiveViewBinder
import viewbinding.viewBindingFragment

internal class IssueCategoriesFragment : FaqBaseFragment(R.layout.fragment_how_to) {

    /**
     * FragmentHowToBinding is bound by reflection to the view inflated from fragment_how_to, so it
     * is usable only once that view exists, as in onViewCreated.
     */
    private val binding by viewBindingFragment(ReflectiveViewBinder(FragmentHowToBinding::class.java)::bind)
    /**
     * Scoped to the hosting activity, so this fragment shares one FaqViewModel with the activity's
     * other screens.
     */
    private val viewModel by activityViewModels<FaqViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPopularCategories()
        binding.feedbackButton.root.setOnClickListener { onFeedbackButtonClick(it) }
        setupFooter(binding.stateSelector.root)
    }

    private fun onFeedbackButtonClick(view: View) {
        triggerFeedback()
        // ISSUES records which screen opened the feedback form.
        viewModel.onAction(FaqAction.OpenFeedback(FeedbackFragment.CameFrom.ISSUES))
    }

    private fun showPopularCategories() {
        // Only categories flagged isPopular appear here; with none flagged, an empty list goes to
        // addCategories.
        val categories = screenConfig.issues.filter { it.isPopular }
        addCategories(binding.root, binding.categoriesContainer, categories)
    }

    companion object {

        fun newInstance() = IssueCategoriesFragment()
    }
}
