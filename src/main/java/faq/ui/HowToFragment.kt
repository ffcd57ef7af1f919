/*
 * Shows the issues screen. Once the view exists, it fills the categories container with issue
 * categories that are not empty, hides the hidden section, and sets up the footer on the state
 * selector view.
 */
package faq.ui

import android.os.Bundle
import android.view.View
import app.viewbinding.ReflectiveViewBinder
import com.zenrolio.foundation.android.userinteraction.faq.databinding.FragmentHowToBinding
import com.zenrolio.foundation.android.userinteraction.faq.R
import viewbinding.viewBindingFragment

internal class HowToFragment : FaqBaseFragment(R.layout.fragment_how_to) {

    private val binding by viewBindingFragment(ReflectiveViewBinder(FragmentHowToBinding::class.java)::bind)

    /**
     * Relies on the lazy screenConfig, so this runs only after the view exists and the fragment
     * has its config.
     */
    private fun setupCategories() {
        val categories =
            screenConfig.issues.filterNot { it.isEmpty }
        addCategories(binding.root, binding.categoriesContainer, categories)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCategories()
        binding.hiddenSection.root.visibility = View.GONE
        setupFooter(binding.stateSelector.root)
    }

    companion object {

        /**
         * Creates the fragment without arguments; the layout comes from the superclass
         * constructor.
         */
        fun newInstance() = HowToFragment()
    }
}
