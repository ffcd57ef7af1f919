package base

import androidx.annotation.LayoutRes
import app.expansion.HowToScreen
import com.zenrolio.foundation.android.userinteraction.faq.R
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.howto.HowToScreenConfig

/**
 * Base of the how-to list: the expandable list with the FAQ's how-to config and title.
 */
internal abstract class BaseFaqFragment(@LayoutRes layoutId: Int) : HowToScreen(layoutId) {

    override val screenConfig: HowToScreenConfig by lazy {
        // The FAQ config must contain a HowToScreenConfig, or first throws NoSuchElementException.
        faqConfig.screenConfigs.first { it is HowToScreenConfig } as HowToScreenConfig
    }

    /**
     * Lazy, because requireContext throws before the fragment is attached.
     */
    override val title: String by lazy { requireContext().getString(R.string.how_to_title) }

}
