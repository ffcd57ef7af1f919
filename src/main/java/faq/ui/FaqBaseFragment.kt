/*
 * Base for FAQ screens on HowToScreen. It takes the screen config from the first
 * IssuesScreenConfig in faqConfig and the title from a string resource. Both resolve lazily on
 * first use and are then cached. The title needs the fragment attached, because requireContext
 * throws otherwise.
 */
package faq.ui

import androidx.annotation.LayoutRes
import app.expansion.HowToScreen
import com.zenrolio.foundation.android.userinteraction.faq.R
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.issues.IssuesScreenConfig

internal abstract class FaqBaseFragment(@LayoutRes layoutId: Int) : HowToScreen(layoutId) {

    override val screenConfig by lazy {
        // The cast throws if faqConfig.screenConfigs holds no IssuesScreenConfig.
        faqConfig.screenConfigs.find { it is IssuesScreenConfig } as IssuesScreenConfig
    }
    override val title by lazy {
        requireContext().getString(R.string.issues_title)
    }
}
