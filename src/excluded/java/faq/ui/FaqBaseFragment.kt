package faq.ui

import androidx.annotation.LayoutRes
import app.expansion.ExpansionFragment
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.issues.IssuesScreenConfig
import res.FaqStrings
import util.lazyFactory

internal abstract class FaqBaseFragment(@LayoutRes layoutId: Int) : ExpansionFragment(layoutId) {

    override val screenConfig by lazyFactory {
        // The cast throws if faqConfig.screens holds no IssuesScreenConfig.
        faqConfig.screens.find { it is IssuesScreenConfig } as IssuesScreenConfig
    }
    /**
     * The context is required when title is first read, so that must happen while attached.
     */
    override val title by lazy {
        val context = requireContext()
        lazy { context.getString(FaqStrings.title) }.value
    }
}
