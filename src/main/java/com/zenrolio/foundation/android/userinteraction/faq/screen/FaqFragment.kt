/*
 * Base for FAQ screens that sets up shared-axis slide transitions, turns on haptic feedback from
 * the activity-scoped view model's settings, and sends the screen title once the view exists.
 * Subclasses supply the title and call triggerFeedback to play feedback. Config is read from the
 * hosting FaqActivity.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zenrolio.foundation.android.userinteraction.faq.FaqActivity
import com.zenrolio.foundation.android.userinteraction.faq.config.FaqConfig
import com.google.android.material.transition.MaterialSharedAxis
import haptics.SystemHaptics
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import resources.R
import viewmodel.FaqViewModel

internal abstract class FaqFragment(
    @LayoutRes layoutId: Int,
) : Fragment(layoutId) {

    /**
     * Scoped to the activity, so every fragment in the FAQ flow shares one instance.
     */
    private val viewModel by activityViewModels<FaqViewModel>()
    protected abstract val title: String

    private val feedbackControl = SystemHaptics()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs until the fragment's lifecycle ends. It emits only after both flows have emitted,
        // and only the vibration flag affects haptics.
        combine(viewModel.isVibrationEnabledFlow(), viewModel.isSoundEnabledFlow()) { isVibrationEnabled, isSoundEnabled ->
            if (isVibrationEnabled) feedbackControl.enable()
        }.launchIn(lifecycleScope)

        // Forward is true on exit and enter and false on reenter and return, so going back slides
        // the opposite way.
        exitTransition =
            MaterialSharedAxis(MaterialSharedAxis.X, true).addTarget(R.id.transition_container)
        reenterTransition =
            MaterialSharedAxis(MaterialSharedAxis.X, false).addTarget(R.id.transition_container)
        enterTransition =
            MaterialSharedAxis(MaterialSharedAxis.X, true).addTarget(R.id.transition_container)
        returnTransition =
            MaterialSharedAxis(MaterialSharedAxis.X, false).addTarget(R.id.transition_container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.updateTitle(title)
    }

    /**
     * Valid only while the fragment is attached to a FaqActivity; otherwise the cast throws.
     */
    val faqConfig: FaqConfig
        get() = (activity as FaqActivity).config

    protected fun triggerFeedback() {
        feedbackControl.perform(Any::class.java)
    }
}
