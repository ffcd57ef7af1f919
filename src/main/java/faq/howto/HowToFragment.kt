/*
 * Shows a how-to screen built from the subscription how-to config that it finds among the FAQ
 * screen configs. All of that config's problems are wrapped in a single category and handed to the
 * base screen's addCategories. onViewCreated then hides the header and sets up the footer.
 */
package faq.howto

import android.os.Bundle
import android.view.View
import app.expansion.HowToScreen
import app.viewbinding.ReflectiveViewBinder
import com.zenrolio.foundation.android.userinteraction.faq.R
import com.zenrolio.foundation.android.userinteraction.faq.databinding.FragmentHowToBinding
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.subscription.SubscriptionHowToScreenConfig
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.subscription.SubscriptionHowToCategory
import viewbinding.viewBindingFragment

internal class HowToFragment : HowToScreen(layoutId = R.layout.fragment_how_to) {

    companion object {
        fun create(): HowToFragment = HowToFragment()
    }

    private val binding: FragmentHowToBinding by viewBindingFragment(ReflectiveViewBinder(FragmentHowToBinding::class.java)::bind)

    /**
     * The cast runs on first access. If no config of this type is present, firstOrNull yields null
     * and the cast to the non-null type throws.
     */
    override val screenConfig by lazy {
        faqConfig.screenConfigs
            .firstOrNull { it is SubscriptionHowToScreenConfig }
            as SubscriptionHowToScreenConfig
    }

    override val title: String by lazy {
        requireContext().getString(R.string.how_to_title)
    }

    private fun populateCategories() {
        // Only one category is built, and it holds every problem from the config.
        val items = listOf(SubscriptionHowToCategory(-1, screenConfig.problems))
        addCategories(
            binding.root,
            binding.categoriesContainer,
            items,
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(
            view,
            savedInstanceState,
        )
        // Categories need the binding's views, so this runs after super.onViewCreated, once the
        // view exists.
        populateCategories()
        binding.header.root.visibility = View.GONE
        setupFooter(binding.stateSelector.root)
    }
}
